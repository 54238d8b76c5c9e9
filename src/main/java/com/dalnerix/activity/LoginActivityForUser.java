/*
 * The activity collects a mobile number and a city, checks them, and asks the backend to start a
 * one-time-password login. At creation it either requests fine-location permission (API 23 and up)
 * or resolves the device location to a city at once, and the permission callback repeats that
 * resolution. A detected city is geocoded into coordinate preferences and shown as the spinner's
 * only entry. Without one, the active-city list is fetched with Volley, merged into
 * CityRepository, and the spinner is filled from the repository. The AsyncTask classes post
 * multipart forms to the address in the url field and share the jsonObject, resEntity and listId
 * fields.
 */
package com.dalnerix.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lanvavex.adapter.CustomCityAdapter;
import com.lanvavex.model.CityModel;
import com.lanvavex.model.VolleySingleton;
import com.lanvavex.repository.CityRepository;
import com.lanvavex.utility.GPSTracker;
import com.lanvavex.utility.StatusCheckerUtility;
import com.lanvavex.utility.Utility;
import com.lanvavex.utility.Utils;
import com.lanvavex.utility.Validation;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivityForUser extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Holds the mobile number, which becomes the username in the login URL and the "contact" form
	 * field.
	 */
	EditText edtUserMobile;
	private CheckBox termsChkBox;
	Button btnLogin;
	TextView txtMsgReceive;
	private TextView termsCondition;
	private Spinner spinnerCity;
	/**
	 * Written by LoginCheck from the inner response; 1 selects the path that opens the OTP screen.
	 */
	int status;
	/**
	 * Both are passed to unregisterReceiver in onStop, where any exception is caught and printed.
	 */
	private BroadcastReceiver sendBroadcastReceiver, deliveryBroadcastReceiver;
	String SENT = "SMS_SENT";
	String DELIVERED = "SMS_DELIVERED";
	ActionBar actionBar;

	/**
	 * Keys for LoadCityData's nested reply, whose "posts" value is itself a JSON string holding
	 * status, message and cityList.
	 */
	private static final String TAG_LIST = "posts";
	private static final String TAG_LIST_STATUS = "status";
	private static final String TAG_LIST_MSG = "message";
	private static final String TAG_LIST_CITY = "cityList";
	private CustomCityAdapter customCityAdapter;
	/**
	 * Item id of the last spinner selection, taken from the adapter rather than from the
	 * CityModel.
	 */
	private int cityId;
	private CityModel cityModel;
	private CityRepository cityRepository;
	/**
	 * City ids already stored before a merge, consulted to choose update or create for each
	 * incoming city.
	 */
	private List<Integer> listId;
	/**
	 * Receives the message when LoadCityData gets a status other than 1.
	 */
	private String jsonMsg;
	private List cityList;
	private static final String TAG_CITY_NAME = "cityName";
	private static final String TAG_CITY_ID = "cityId";
	private static final String TAG_CITY_METHOD_NAME = "cityList";
	private LinearLayout linearLogin;
	private GPSTracker gpsTracker;
	/**
	 * Matched in onRequestPermissionsResult to recognise the location request.
	 */
	private final int REQUEST_CODE_ASK_PERMISSIONS = 123;
	/**
	 * Shared parse target for the tasks, overwritten first with the outer reply and then with its
	 * inner "posts" object.
	 */
	JSONObject jsonObject;
	String otp;
	/**
	 * Target of every multipart POST in requestCityList, doCheckLogin and docheckotp.
	 */
	String url;
	/**
	 * LoginCheck and SendingOTP take their editors from this.
	 */
	SharedPreferences loginPref;
	SharedPreferences.Editor loginPrefEditor;
	/**
	 * Holds the entity of the most recent multipart response, written by each of the three posting
	 * methods.
	 */
	HttpEntity resEntity;

	/**
	 * Binds the views and listeners and starts the city lookup; the repository is assigned before
	 * onCreate returns, so Volley callbacks delivered on the main thread find it set.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_form);

		btnLogin = (Button) findViewById(R.id.btnLogin);
		txtMsgReceive = (TextView) findViewById(R.id.txtMsgReceive);
		termsChkBox = (CheckBox) findViewById(R.id.id_chk_box);
		edtUserMobile = (EditText) findViewById(R.id.edtUserId);
		edtUserMobile.setOnClickListener(this);
		termsCondition = (TextView) findViewById(R.id.id_terms);
		spinnerCity = (Spinner) findViewById(R.id.spinnerCity);

		// From API 23 the location work waits for onRequestPermissionsResult; older versions read
		// the location right away.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, REQUEST_CODE_ASK_PERMISSIONS);

		} else {
			gpsTracker = new GPSTracker(LoginActivityForUser.this);

			try {
				// With a detected city the raw name is saved first; getLocationFromAddress then
				// overwrites it in lowercase if geocoding finds a match, e.g. "Pune" becomes
				// "pune".
				Location location = gpsTracker.getLocation();
				if (location != null) {
					String city = GPSTracker.GetCityByLocation(LoginActivityForUser.this, location.getLatitude(), location.getLongitude());
					if (city != null) {
						Utils.saveStringPreferences("userCity", city, getApplicationContext());
						getLocationFromAddress(city);
						callCityAdapter(city);
					} else {
						// No city name came back, so the list is fetched when online; otherwise
						// only a toast appears and the spinner stays empty.
						if (StatusCheckerUtility.isConnected(LoginActivityForUser.this)) {
							performGetCityListCall();
						} else {
							Utils.showCustumToast(getString(R.string.txt_internet), getApplicationContext());
						}
					}
				}
				else {
					if (StatusCheckerUtility.isConnected(LoginActivityForUser.this)){
						performGetCityListCall();
					}else{
						Toast.makeText(LoginActivityForUser.this,getResources().getString(R.string.txt_internet), Toast.LENGTH_LONG).show();
					}
				}
			} catch (Exception e){
				e.printStackTrace();
			}
		}

		try {
			cityRepository = new CityRepository(LoginActivityForUser.this);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		termsCondition.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent termsIntent = new Intent(LoginActivityForUser.this, TermsAndCondition.class);
				startActivity(termsIntent);
			}
		});
		linearLogin = (LinearLayout) findViewById(R.id.linearLogin);

		// Touching the background hides the soft keyboard; returning false lets the touch continue
		// to other handlers.
		linearLogin.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				View view = getCurrentFocus();
				if (view != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}

				return false;
			}
		});

		// Both validators run with the flag true on each edit; their return values are ignored
		// here.
		edtUserMobile.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Validation.isValidPhoneNoOnClick(edtUserMobile, true);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				Validation.isValidPhoneNo(edtUserMobile, true);
			}
		});

		// Checks run in order: number, connectivity, then terms; the first failure picks the
		// toast, so a 9-digit number shows invalid_number even when offline.
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (checkValidation()) {
						if (StatusCheckerUtility.isConnected(getApplicationContext())) {
							if (termsChkBox.isChecked()) {
								performLoginCall();
							} else {
								Utils.showCustumToast(getString(R.string.pls_accept_terms), getApplicationContext());
							}
						} else {
							Utils.showCustumToast(getString(R.string.txt_internet), getApplicationContext());
						}
					} else {
						Utils.showCustumToast(getString(R.string.invalid_number), getApplicationContext());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Android also calls this for the first item once an adapter is set, so filling the
		// spinner geocodes and saves its first city. The saved "cityId" comes from the model's
		// getId, not from the cityId field.
		spinnerCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				cityId = (int) parent.getItemIdAtPosition(pos);
				cityModel = (CityModel) parent.getItemAtPosition(pos);
				getLocationFromAddress(cityModel.getCityName());
				Utils.saveStringPreferences("userCity", cityModel.getCityName().toLowerCase(), getApplicationContext());
				Utils.saveStringPreferences("cityId", String.valueOf(cityModel.getId()), getApplicationContext());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * The button stays disabled while the request is pending and is re-enabled on a false status
	 * or an error. For input 9876543210 the URL is BASE_URL + "login/user/9876543210".
	 */
	private void performLoginCall() {
		btnLogin.setEnabled(false);
		final String userName = edtUserMobile.getText().toString();
		String url = Utility.BASE_URL + "login/user/" + userName;
		final ProgressDialog pDialog = new ProgressDialog(this);
		pDialog.setMessage(getString(R.string.loading_text));
		pDialog.setCancelable(false);
		pDialog.show();
		JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.d("ss", response.toString());
				try {
					// A missing or non-boolean "status" throws JSONException, which is caught, and
					// the dialog is still dismissed below.
					if (response.getBoolean("status")) {
						Utils.saveStringPreferences("username", userName, getApplicationContext());
						startActivity(new Intent(LoginActivityForUser.this, CheckOtpActivity.class));
					} else {
						btnLogin.setEnabled(true);
						Toast.makeText(getApplicationContext(), response.getString("message"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				pDialog.dismiss();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				VolleyLog.d("ss", "Error: " + error.getMessage());
				btnLogin.setEnabled(true);
				if (error.networkResponse != null) {
				}
				pDialog.dismiss();
			}
		}) {
			// Adds these headers to every request sent through this object.
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<>();
				headers.put("Content-Type", "application/json");
				headers.put("Authorization", "Bearer YOUR_API_TOKEN");
				return headers;
			}
		};
		VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(req);
	}

	/**
	 * Repeats onCreate's city resolution for the location request code. Unlike onCreate, this path
	 * does not save the raw city name before geocoding.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,  int[] grantResults) {
		switch (requestCode) {
			case REQUEST_CODE_ASK_PERMISSIONS:
				gpsTracker = new GPSTracker(LoginActivityForUser.this);
				try {
					Location location = gpsTracker.getLocation();
					if (location != null) {
						String city = GPSTracker.GetCityByLocation(LoginActivityForUser.this, location.getLatitude(), location.getLongitude());
						if (city != null) {
							getLocationFromAddress(city);
							callCityAdapter(city);
						} else {
							if (StatusCheckerUtility.isConnected(LoginActivityForUser.this)) {
								performGetCityListCall();
							} else {
								Utils.showCustumToast(getString(R.string.txt_internet), getApplicationContext());
							}
						}
					}else {
						if (StatusCheckerUtility.isConnected(LoginActivityForUser.this)){
							performGetCityListCall();
						}else{
							Toast.makeText(LoginActivityForUser.this,getResources().getString(R.string.txt_internet), Toast.LENGTH_LONG).show();
						}
					}
				} catch (Exception e){
					e.printStackTrace();
				}
				break;
			// Other request codes are left to the superclass.
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * Fetches active cities with stateId fixed at 1. A true status merges the "list" array;
	 * otherwise the server message is shown.
	 */
	private void performGetCityListCall() {
		String url = Utility.BASE_URL + "location/get_all_active_city?stateId=1";
		final ProgressDialog pDialog = new ProgressDialog(this);
		pDialog.setMessage(getString(R.string.loading_text));
		pDialog.setCancelable(false);
		pDialog.show();
		JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.d("ss", response.toString());
				try {
					if (response.getBoolean("status")) {
						parseCityResponse(response.getJSONArray("list"));
					} else {
						Utils.showCustumToast(response.getString("message"), getApplicationContext());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				pDialog.dismiss();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				VolleyLog.d("ss", "Error: " + error.getMessage());
				// A failed request also re-enables the login button.
				btnLogin.setEnabled(true);
				if (error.networkResponse != null) {
				}
				pDialog.dismiss();
			}
		}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<>();
				headers.put("Content-Type", "application/json");
				headers.put("Authorization", "Bearer YOUR_API_TOKEN");
				return headers;
			}
		};
		VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(req);
	}

	/**
	 * Merges by id: ids stored before the loop are updated and the rest are created. With stored
	 * ids [1,2] and incoming ids 2 and 3, city 2 is updated, 3 is created and 1 is left alone. Any
	 * exception silently ends the loop, but the spinner is still rebuilt from whatever is stored.
	 */
	private void parseCityResponse(JSONArray jsonArray) {
		try {
			listId = cityRepository.getAllId();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jObj = jsonArray.getJSONObject(i);
				CityModel cityModel = new CityModel();
				cityModel.setId(jObj.getInt(TAG_CITY_ID));
				cityModel.setCityName(jObj.getString(TAG_CITY_NAME));
				cityModel.setStateId(jObj.getInt("stateId"));
				if (listId.contains(jObj.getInt(TAG_CITY_ID))) {
					cityRepository.update(cityModel);
				} else {
					cityRepository.create(cityModel);
				}
			}
		} catch (Exception e) {

		}
		callCityAdapter();
	}

	/**
	 * Length counts every character, so a plus sign or spaces count toward the ten.
	 */
	public boolean checkValidation() {
		boolean ret = true;

		// Fewer than 10 characters always fails. At 10 or more, the number must also pass
		// isValidPhoneNo.
		if (edtUserMobile.getText().toString().length() < 10) {
			ret = false;
		} else if (!Validation.isValidPhoneNo(edtUserMobile, true)) {
			ret = false;
		}

		return ret;
	}

	/**
	 * Clicking the number field clears its error marker.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edtUserId:
			edtUserMobile.setError(null);
			break;

		default:
			break;
		}
	}
	@Override
	protected void onStop() {
		try {
			super.onStop();
			unregisterReceiver(sendBroadcastReceiver);
			unregisterReceiver(deliveryBroadcastReceiver);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Sends an app-wide broadcast with action "MyBroadcast" and an int extra "value" of 1000 to
	 * any receiver registered for that action.
	 */
	public void startRecievingContacts() {
		try {
			Intent intent = new Intent();
			intent.setAction("MyBroadcast");
			intent.putExtra("value", 1000);
			sendBroadcast(intent);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// Posts the given service method name and returns the raw response body
	private String requestCityList(String methodName) {
		// Returns null when the post or the read fails. It is a blocking network call, so it must
		// run off the main thread, as it does from LoadCityData.
		String response_str = null;
		try {
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(url);

			MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			reqEntity.addPart("a", new StringBody(methodName));
			post.setEntity(reqEntity);

			HttpResponse response = client.execute(post);
			resEntity = response.getEntity();
			response_str = EntityUtils.toString(resEntity);
		} catch (Exception ex) {
			Log.e("Debug", "error: " + ex.getMessage(), ex);
		}
		return response_str;
	}

	/**
	 * Fetches the city list in the background, upserts it into the repository, then rebuilds the
	 * spinner on the UI thread. Unlike parseCityResponse, it sets only id and name, not stateId.
	 */
	public class LoadCityData extends AsyncTask<Void, Void, Void> {
		ProgressDialog dialog = new ProgressDialog(LoginActivityForUser.this, R.style.MyAlertDialogStyle);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A fresh dialog replaces the one made at construction, so only this one is shown and
			// later dismissed.
			dialog = new ProgressDialog(LoginActivityForUser.this, R.style.MyAlertDialogStyle);
			dialog.setMessage(getString(R.string.txt_dryclean));
			dialog.setCancelable(false);
			dialog.show();

		}

		@Override
		protected Void doInBackground(Void... params) {

			try {

				String result = requestCityList(TAG_CITY_METHOD_NAME);
				System.out.println(result);

				// Stored ids are refreshed only when a body came back.
				if (result != null) {
					try {
						listId = cityRepository.getAllId();
					} catch (Exception e) {

					}
				}

				// The reply is parsed twice, e.g. {"posts":"{\"status\":1,\"cityList\":[...]}"}:
				// first the outer object, then the string under "posts".
				jsonObject = new JSONObject(result);
				System.out.println(jsonObject);
				String jsonResult = jsonObject.getString(TAG_LIST);
				jsonObject = new JSONObject(jsonResult);

				if (jsonObject.getInt(TAG_LIST_STATUS) == 1) {
					JSONArray jsonArray = jsonObject.getJSONArray(TAG_LIST_CITY);

					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jObj = jsonArray.getJSONObject(i);
						CityModel cityModel = new CityModel();
						cityModel.setId(jObj.getInt(TAG_CITY_ID));
						cityModel.setCityName(jObj.getString(TAG_CITY_NAME));

						if (listId.contains(jObj.getInt(TAG_CITY_ID))) {
							cityRepository.update(cityModel);
						} else {
							cityRepository.create(cityModel);
						}
					}

				} else {
					jsonMsg = jsonObject.getString(TAG_LIST_MSG);
				}

			} catch (Exception e) {
				// Parse or storage failures are printed, and onPostExecute still runs.
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the UI thread and rebuilds the spinner from storage whatever the background
			// step achieved.
			dialog.dismiss();
			callCityAdapter();
		}

	}

	/**
	 * Fills the spinner with every stored city; a null list shows a toast and any exception is
	 * printed.
	 */
	public void callCityAdapter() {
		try {
			cityList = cityRepository.getAll();
			if (cityList != null) {
				customCityAdapter = new CustomCityAdapter(this, cityList);
				spinnerCity.setAdapter(customCityAdapter);
			} else {
				Toast.makeText(this, getString(R.string.txt_data_not_available), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	/**
	 * Replaces cityList with one model that carries only a name, so the spinner offers just the
	 * detected city.
	 */
	public void callCityAdapter(String city) {
		try {
			cityList = new ArrayList<>();
			CityModel cityModel = new CityModel();
			cityModel.setCityName(city);
			cityList.add(cityModel);
			customCityAdapter = new CustomCityAdapter(this, cityList);
			spinnerCity.setAdapter(customCityAdapter);

		} catch (Exception e) {
			System.out.println(e);
		}
	}

	/**
	 * Asks Geocoder for up to five matches and uses the first. It saves the lowercase name and the
	 * coordinates as strings.
	 */
	public void getLocationFromAddress(String strAddress) {

		Geocoder coder = new Geocoder(this);
		try {

			List<Address> address;

			address = coder.getFromLocationName(strAddress, 5);

			// No match leaves all three preferences unchanged, as does an exception such as
			// Geocoder's IOException when its service is unreachable.
			if(address != null && address.size() > 0) {
				Address location = address.get(0);
				if (location != null) {
					Utils.saveStringPreferences("userCity", strAddress.toLowerCase(), getApplicationContext());
					Utils.saveStringPreferences("latitude", String.valueOf(location.getLatitude()), getApplicationContext());
					Utils.saveStringPreferences("longitude", String.valueOf(location.getLongitude()), getApplicationContext());
				}
			}

		} catch (Exception ex) {

			System.out.println(ex);

		}

	}

	/**
	 * Posts a=userLogin with the contact number and sim_disable=1. On status 1 it stores the
	 * number, locks the form and opens the OTP screen; otherwise it shows the server message and
	 * clears the number.
	 */
	private class LoginCheck extends AsyncTask<Void, Void, String> {
		private ProgressDialog dialog = new ProgressDialog(LoginActivityForUser.this, R.style.MyAlertDialogStyle);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setMessage("Please wait.....");
			dialog.setCancelable(false);
			dialog.show();

		}

		@Override
		protected void onPostExecute(String result) {
			dialog.dismiss();
			// A null body, from a failed post, skips all handling after the dialog is dismissed.
			if (result != null) {
				try {
					System.out.println("---------" + result);
					jsonObject = new JSONObject(result);
					String jsonResult = jsonObject.getString("posts");
					jsonObject = new JSONObject(jsonResult);
					status = jsonObject.getInt("status");
					System.out.println("otp..... response" + jsonObject);
					if (status == 1) {
						otp = jsonObject.getString("otp");
						loginPrefEditor = loginPref.edit();
						loginPrefEditor.putString("contact_no", edtUserMobile.getText().toString());
						loginPrefEditor.commit();
						btnLogin.setEnabled(false);
						edtUserMobile.setEnabled(false);
						termsChkBox.setEnabled(false);
						termsChkBox.setChecked(true);
						spinnerCity.setEnabled(false);

						Intent otpIntent = new Intent(LoginActivityForUser.this, CheckOtpActivity.class);
						// These flags start the OTP screen in a cleared task, so Back does not
						// return here.
						otpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(otpIntent);
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

					} else {
						String message = jsonObject.getString("message");
						Toast.makeText(getApplicationContext(), " " + message, Toast.LENGTH_LONG).show();
						// Clearing the text triggers the TextWatcher, which validates the
						// now-empty field.
						edtUserMobile.setText("");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

		@Override
		protected String doInBackground(Void... params) {
			return doCheckLogin();
		}

		private String doCheckLogin() {
			String response_str = null;
			try {
				Log.e("GAYA", "Starting Http File Sending to URL");

				// Create a new HttpClient and Post Header
				HttpClient client = new DefaultHttpClient();
				HttpPost post = new HttpPost(url);

				MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

				reqEntity.addPart("a", new StringBody("userLogin"));
				reqEntity.addPart("contact", new StringBody(edtUserMobile.getText().toString()));
				reqEntity.addPart("sim_disable",new StringBody(String.valueOf(1)));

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

	/**
	 * Posts a=checkotp and, on status 1, copies the returned user details into login preferences
	 * before opening HomeActivity in a cleared task.
	 */
	class SendingOTP extends AsyncTask<Void, Void, String> {

		private ProgressDialog dialog = new ProgressDialog(LoginActivityForUser.this,R.style.MyAlertDialogStyle);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setMessage("Please wait.....");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected void onPostExecute(String result) {
			dialog.dismiss();
			try {
				if (result != null) {

					System.out.println("---------" + result);
					jsonObject = new JSONObject(result);
					String jsonResult = jsonObject.getString("posts");
					jsonObject = new JSONObject(jsonResult);
					int status = jsonObject.getInt("status");

					if (status == 1) {
						JSONArray jsonArray = jsonObject.getJSONArray("userInfo");

						if (jsonArray != null) {
							for (int i = 0; i < jsonArray.length(); i++) {
								try {
									JSONObject jObj = jsonArray.getJSONObject(i);

									// Each entry gets its own editor and commit. A missing key
									// makes getString throw, and the inner catch then skips the
									// rest of that entry, including its commit, while the loop
									// goes on. Later entries overwrite the same keys, so with two
									// entries the second's values remain.
									loginPrefEditor = loginPref.edit();

									if (jObj.getString("name") != null) {
										loginPrefEditor.putBoolean("hasRegistered", true);
										loginPrefEditor.putInt("user_id", jObj.getInt("user_id"));
										loginPrefEditor.putString("user_name",
												jObj.getString("name"));
										loginPrefEditor.putString("user_type",
												jObj.getString("user_role"));
										loginPrefEditor.putString("contact_no", edtUserMobile.getText().toString());
										loginPrefEditor.putString("gender",
												jObj.getString("gender"));
										loginPrefEditor.putString("email",
												jObj.getString("email"));
										loginPrefEditor.putString("address",
												jObj.getString("address"));
										loginPrefEditor.putString("city",
												jObj.getString("city_name"));
										loginPrefEditor.putString("state",
												jObj.getString("state_name"));
										if (jObj.getString("lanmark_address") == null) {
											loginPrefEditor.putString("landmark",
													"Not Available");
										} else {
											loginPrefEditor.putString("landmark",
													jObj.getString("lanmark_address"));
										}
										if (jObj.getString("latitude") == null) {
											loginPrefEditor.putString("lat",
													"Not Available");
										} else {
											loginPrefEditor.putString("lat",
													jObj.getString("latitude"));
										}
										if (jObj.getString("longitude") == null) {
											loginPrefEditor.putString("lon",
													"Not Available");
										} else {
											loginPrefEditor.putString("lon",
													jObj.getString("longitude"));
										}
									} else {
										loginPrefEditor.putBoolean("hasRegistered", false);
									}

									loginPrefEditor.commit();

								} catch (Exception ex) {
								}

							}
						}

						// Written after the loop, so the login flag and contactNo are stored even
						// when userInfo is empty.
						loginPrefEditor = loginPref.edit();
						loginPrefEditor.putBoolean("hasLoggedIn", true);
						loginPrefEditor.putString("contactNo", edtUserMobile.getText().toString());
						loginPrefEditor.commit();
						// The form is reset and re-enabled before leaving for HomeActivity.
						btnLogin.setEnabled(true);
						edtUserMobile.setEnabled(true);
						edtUserMobile.setText("");
						edtUserMobile.setError(null);

						Intent homeIntent = new Intent(LoginActivityForUser.this, HomeActivity.class);
						homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(homeIntent);

						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

					} else {
						// Any status other than 1 gets this fixed message instead of the server's.
						Toast.makeText(getApplicationContext(), "Please check number or otp", Toast.LENGTH_LONG).show();
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		/**
		 * Any exception from the post leaves the result null, which onPostExecute skips.
		 */
		@Override
		protected String doInBackground(Void... params) {
			String otpResponse = null;

			try {
				otpResponse = docheckotp();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return otpResponse;
		}

		/**
		 * Sends only the field "a" and returns the body, or null when the request or read fails.
		 */
		private String docheckotp() {
			String response_str = null;
			try {
				Log.e("GAYA OTP", "Starting Http (OTP) File Sending to URL");

				// Create a new HttpClient and Post Header
				HttpClient client = new DefaultHttpClient();
				HttpPost post = new HttpPost(url);
				MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

				reqEntity.addPart("a", new StringBody("checkotp"));
				post.setEntity(reqEntity);

				HttpResponse response = client.execute(post);
				resEntity = response.getEntity();
				System.out.println(reqEntity);
				response_str = EntityUtils.toString(resEntity);

			} catch (Exception ex) {
				Log.e("Debug", "error: " + ex.getMessage(), ex);
			}
			return response_str;
		}
	}

}
