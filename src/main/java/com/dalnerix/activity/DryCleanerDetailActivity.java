/*
 * Shows the profile of one dry cleaner, chosen by the dryCleanerId extra. onCreate binds the text
 * views, sets up the toolbar with an up arrow and, when a connection is available, sends a Volley
 * GET to the drycleaner details endpoint with a bearer token taken from preferences. The data
 * object of a successful reply is mapped with Jackson onto DryCleanerBean and copied into the
 * views, and the home button finishes the activity. SaveDataToServer fetches the same profile
 * through a multipart POST on a background thread and fills the views from a posts-wrapped reply.
 */
package com.dalnerix.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lanvavex.model.DryCleanerBean;
import com.lanvavex.model.VolleySingleton;
import com.lanvavex.utility.Constants;
import com.lanvavex.utility.StatusCheckerUtility;
import com.lanvavex.utility.Utility;
import com.lanvavex.utility.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class DryCleanerDetailActivity extends AppCompatActivity {

	TextView txtEmail, txtMobile, txtLaundryName, txtLaundryAddress, txtCity, txtState, txtLandmark;
	TextView txtGenDetail, txtHeader;
	Button btnToggle, btnShowCart;
	RadioGroup radioGroup;
	RadioButton rbMale, rbFemale;
	private Toolbar toolBar;
	ActionBar actionBar;
	String jsonMsg;
	JSONObject jsonObject;
	JSONArray jsonArray;
	Bundle bundle;
	/**
	 * Dry cleaner id from the launching intent; it stays 0 when no extras were passed, and both
	 * request forms send it.
	 */
	int id;
	View mView;
	HttpEntity resEntity;
	/**
	 * Target of the multipart POST in SaveDataToServer; the Volley call builds its own URL from
	 * Utility.BASE_URL.
	 */
	String url = AppConstants.BaseURL.BASE_URL;
	String jsonString;
	/**
	 * Form field names and reply keys for the posts-wrapped multipart exchange used by
	 * SaveDataToServer.
	 */
	private static final String TAG_PARAM_METHOD = "showDrycleanerDetail";
	private static final String TAG_PARAM_A = "a";
	private static final String TAG_PARAM_ID = "drycleaner_id";
	private static final String TAG_LIST = "posts";
	private static final String TAG_LIST_STATUS = "status";
	private static final String TAG_LIST_MSG = "message";
	private static final String TAG_LIST_DRYCLEANER = "DryCleanerDetail";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_show_profile);
		txtEmail = (TextView) findViewById(R.id.txtEmail);
		// Each text view gets the shared typeface from StatusCheckerUtility as soon as it is
		// found.
		StatusCheckerUtility.setTypeFace(txtEmail, this);
		txtMobile = (TextView) findViewById(R.id.txtPhone);
		StatusCheckerUtility.setTypeFace(txtMobile, this);
		txtLaundryName = (TextView) findViewById(R.id.txtLaundryName);
		StatusCheckerUtility.setTypeFace(txtLaundryName, this);
		txtLaundryAddress = (TextView) findViewById(R.id.txtAddress);
		StatusCheckerUtility.setTypeFace(txtLaundryAddress, this);
		txtCity = (TextView) findViewById(R.id.txtCity);
		StatusCheckerUtility.setTypeFace(txtCity, this);
		txtState = (TextView) findViewById(R.id.txtState);
		StatusCheckerUtility.setTypeFace(txtState, this);
		txtLandmark = (TextView) findViewById(R.id.txtLandmark);
		StatusCheckerUtility.setTypeFace(txtLandmark, this);

		toolBar = (Toolbar) findViewById(R.id.toolbar_view);

		setSupportActionBar(toolBar);

		// The up arrow's click arrives as android.R.id.home in onOptionsItemSelected.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Drycleaner Profile ");
		
		bundle = getIntent().getExtras();
		// Without extras, id keeps its default of 0.
		if(bundle!= null){
			id = bundle.getInt("dryCleanerId");
		}
		
		// No request is sent while offline; only a toast is shown, and the views keep their layout
		// text.
		if(StatusCheckerUtility.isConnected(this)){
			performGetDryCleanerInfoCall();
		}else{
			Utils.showCustumToast(getString(R.string.txt_internet), getApplicationContext());	
		}
		
	}

	private void performGetDryCleanerInfoCall() {

		// Example: with id 42 the query string ends in drycleanerId=42.
		String url = Utility.BASE_URL + "drycleaner/get_all_drycleaner_details?drycleanerId="+id;
		final ProgressDialog pDialog = new ProgressDialog(this);
		pDialog.setMessage(getString(R.string.loading_text));
		// Not cancelable, so the dialog stays up until one of the two callbacks dismisses it.
		pDialog.setCancelable(false);
		pDialog.show();

		// GET with a null body; Volley delivers both callbacks on the main thread, so the views
		// can be set directly.
		JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.d("ss", response.toString());
				pDialog.dismiss();
				try {
					// Here status is a JSON boolean, unlike the integer status in the
					// posts-wrapped reply handled by SaveDataToServer.
					if (response.getBoolean("status")) {
						parseDrycleanerInfoResposnce(response.getJSONObject(Constants.DATA));
					} else {
						Toast.makeText(DryCleanerDetailActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				VolleyLog.d("ss", "Error: " + error.getMessage());
				pDialog.dismiss();
				if (error.networkResponse != null) {

				}
			}
		}) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json");
				String authToken = Utils.getStringPreference("access_token", getApplicationContext());
				headers.put("Authorization", "Bearer " + authToken);
				return headers;
			}
		};

		// Adding request to request queue
		VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(req);
	}

	/**
	 * Maps the "data" object onto DryCleanerBean with Jackson. On IOException the fresh empty bean
	 * is shown instead, with a message that the data is not available.
	 */
	private void parseDrycleanerInfoResposnce(JSONObject jsonObject) {
		
		ObjectMapper mapper = new ObjectMapper();
		DryCleanerBean dryCleanerBean = new DryCleanerBean();
		try {
			dryCleanerBean = mapper.readValue(jsonObject.toString(), new TypeReference<DryCleanerBean>() {});
		} catch (IOException e) {
			e.printStackTrace();
			Utils.showCustumToast(getString(R.string.txt_data_not_available), getApplicationContext());
		}
		txtEmail.setText(dryCleanerBean.getEmail());
		// The mobile view is filled from the bean's createBy value.
		txtMobile.setText(dryCleanerBean.getCreateBy());
		txtLaundryName.setText(dryCleanerBean.getLaundryName());
		txtLaundryAddress.setText(dryCleanerBean.getLaundryAddress());
		txtCity.setText(dryCleanerBean.getCityName());
		txtState.setText(dryCleanerBean.getStateName());
		txtLandmark.setText(dryCleanerBean.getLandmarkAddress());
	
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean isOptionsSelected;

		// This local id hides the dry cleaner id field inside this method.
		int id = item.getItemId();

		// The up arrow closes this screen; any other item is passed on to the superclass.
		if (id == android.R.id.home) {
			finish();
			isOptionsSelected = true;
		} else {
			isOptionsSelected = super.onOptionsItemSelected(item);
		}

		return isOptionsSelected;
	}

	// savedata to server in background
	private class SaveDataToServer extends AsyncTask<Void, Void, String> {
		/**
		 * onPreExecute replaces this dialog, and the replacement is the one shown and later
		 * dismissed.
		 */
		ProgressDialog dialog = new ProgressDialog(DryCleanerDetailActivity.this, R.style.MyAlertDialogStyle);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// SHOW PROGRESS DIALOG
			dialog = new ProgressDialog(DryCleanerDetailActivity.this, R.style.MyAlertDialogStyle);
			dialog.setMessage(getString(R.string.txt_dryclean));
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(Void... arg0) {
			// NOW SUBMIT DATA TO SERVER
			return submitDataToServer();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			dialog.dismiss();
			try {
				// A null result means submitDataToServer caught an exception; nothing is shown in
				// that case.
				if (result != null) {
					try {
						jsonObject = new JSONObject(result);
						System.out.println(jsonObject);
						String jsonResult = jsonObject.getString(TAG_LIST);
						// posts holds JSON text, so it is parsed a second time to reach status and
						// DryCleanerDetail.
						jsonObject = new JSONObject(jsonResult);
						int status = jsonObject.getInt(TAG_LIST_STATUS);
						if (status == 1) {
							jsonObject = jsonObject.getJSONObject(TAG_LIST_DRYCLEANER);
							// email also treats the literal text null as missing and shows Not
							// Available; the other fields only compare the returned string against
							// null.
							if (jsonObject.getString("email") != null && !"null".equals(jsonObject.getString("email"))) {
								txtEmail.setText(jsonObject.getString("email"));
							} else {
								txtEmail.setText("Not Available");
							}
							txtMobile.setText(jsonObject.getString("contact") != null ? jsonObject.getString("contact") : "Not Available");
							txtLaundryName.setText(jsonObject.getString("laundry_name") != null ? jsonObject.getString("laundry_name") : "Not Available");
							txtLaundryAddress.setText(jsonObject.getString("laundry_address") != null ? jsonObject.getString("laundry_address")
									: "Not Available");
							txtCity.setText(jsonObject.getString("city_name") != null ? jsonObject.getString("city_name") : "Not Available");
							txtState.setText(jsonObject.getString("state_name") != null ? jsonObject.getString("state_name") : "Not Available");
							txtLandmark.setText(jsonObject.getString("landmark_address") != null ? jsonObject.getString("landmark_address")
									: "Not Available");
						} else {
							jsonMsg = jsonObject.getString(TAG_LIST_MSG);
							Toast.makeText(DryCleanerDetailActivity.this, jsonMsg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						// A missing key or malformed JSON shows the txt_address string as a toast.
						Toast.makeText(DryCleanerDetailActivity.this, getString(R.string.txt_address), Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@SuppressWarnings("deprecation")
		private String submitDataToServer() {
			String response_str = null;
			try {
				Log.e("HttpUpload", "Starting Http File Sending to URL");
				HttpClient client = new DefaultHttpClient();
				HttpPost post = new HttpPost(url);
				MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
				// For Text Data
				reqEntity.addPart(TAG_PARAM_A, new StringBody(TAG_PARAM_METHOD));
				reqEntity.addPart(TAG_PARAM_ID, new StringBody(String.valueOf(id)));

				post.setEntity(reqEntity);
				HttpResponse response = client.execute(post);
				resEntity = response.getEntity();
				response_str = EntityUtils.toString(resEntity);
			} catch (Exception ex) {
				Log.e("Debug", "error: " + ex.getMessage(), ex);
			}
			return response_str;
		}
	}
}
