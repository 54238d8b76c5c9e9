/*
 * Collects a review for one order, made of a subject from a spinner, a star rating and a comment,
 * and posts it as JSON to the feedback/add_feedback endpoint through the VolleySingleton request
 * queue. onCreate reads the OrderHistoryModel from the "orderModel" extra and shows its display id
 * and cleaner name. It also stores each spinner choice in the subject field, which
 * performAddFeedbackCall later reads along with the rating bar and the comment. The submit button
 * goes through myHandler, which checks the comment and connectivity before sending. The cancel
 * button, back and Up each return RESULT_OK with a "stringReview" extra of "Cancel", so the caller
 * can tell them apart from a submission.
 */
package com.dalnerix.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lanvavex.model.OrderHistoryModel;
import com.lanvavex.model.ServicesModel;
import com.lanvavex.model.VolleySingleton;
import com.lanvavex.utility.StatusCheckerUtility;
import com.lanvavex.utility.Utility;
import com.lanvavex.utility.Utils;
import com.lanvavex.utility.Validation;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportMisconductActivity extends AppCompatActivity {

	Button btnBookNow,btnCancel;
	EditText edtComment;
	Spinner spinnerSub;
	 ActionBar actionBar;
	    Bundle bundle;
	    ServicesModel servicesModel;
	    TextView txtBookingID;
	    
	    /**
	     * Reply state written by SaveDataToServer.onPostExecute; jsonObject is reassigned twice
	     * there, first to the outer reply and then to the inner one.
	     */
	    String jsonMsg, jsonString;
	    JSONArray jsonArray;
	    JSONObject jsonObject;
	    HttpEntity resEntity;
	    SharedPreferences loginPref;
		SharedPreferences.Editor loginPrefEditor;
		/**
		 * Set only by the spinner listener and sent as-is in the "subject" field of the request.
		 */
		String subject;
		OrderHistoryModel orderHistoryModel;
		ArrayAdapter<String> adapter;
		TextView txtDryCleanerName;
		RatingBar ratingBar;
		
		private Toolbar toolBar;
		
		
		public static final String TAG_USER_ID	       = "user_id";
		public static final String TAG_ORDER_ID        = "order_id";
		public static final String TAG_REVIEW 	       = "review";
		public static final String TAG_RATING 	       = "rating";
		public static final String TAG_SUBJECT 	       = "subject";
		
		public static final String TAG_METHOD_NAME     = "InsertFeedback";
		
		/**
		 * Keys for the reply read in SaveDataToServer; "status" there is compared as an int
		 * against 1, unlike the boolean read in performAddFeedbackCall.
		 */
		private static final String TAG_LIST 		   = "posts";
		private static final String TAG_LIST_STATUS    = "status";
		private static final String TAG_LIST_MSG    = "message";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback_form);
		
		loginPref 			= getSharedPreferences("lanvaVexPref", MODE_PRIVATE);
		loginPrefEditor 	= loginPref.edit();
		
		txtBookingID = (TextView) findViewById(R.id.txtBookingIdValue);
		txtDryCleanerName = (TextView) findViewById(R.id.txtDryCleanerNameValue);
		spinnerSub = (Spinner) findViewById(R.id.spSubjectValue);
		ratingBar = (RatingBar) findViewById(R.id.ratingBar);
		// A RatingBar's progress drawable is a LayerDrawable: layer 2 paints the filled stars red,
		// while layers 1 and 0 (secondary progress and background) are grey.
		LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
		stars.getDrawable(2).setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
		stars.getDrawable(1).setColorFilter(getResources().getColor(R.color.black_grey1), PorterDuff.Mode.SRC_ATOP);
		stars.getDrawable(0).setColorFilter(getResources().getColor(R.color.black_grey1), PorterDuff.Mode.SRC_ATOP);
		btnBookNow = (Button) findViewById(R.id.btnBookNow);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		
		
		 toolBar = (Toolbar)findViewById(R.id.toolbar_view);
	        setSupportActionBar(toolBar);
		 getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		 getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
	     getSupportActionBar().setTitle("Review");
	      
		
		
		edtComment = (EditText) findViewById(R.id.edtCommentValue);
		
		// Only afterTextChanged does work; the check re-runs on every edit and its return value is
		// discarded here.
		edtComment.addTextChangedListener(new TextWatcher() {
	 
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
	 
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
	 
			@Override
			public void afterTextChanged(Editable s) {
				Validation.hasText(edtComment);
			}
		});
		
		// Empty default, kept when the activity starts with no extras at all.
		orderHistoryModel = new OrderHistoryModel();
       
	        bundle = getIntent().getExtras();
	        if (bundle != null) {
	        	orderHistoryModel = (OrderHistoryModel) bundle.getSerializable("orderModel");
	        }
         
         txtBookingID.setText(orderHistoryModel.getOrderDisplayId());
         txtDryCleanerName.setText(orderHistoryModel.getDrycleanerName());
         
		 // Rows use row_spinner_text with each entry placed in txtDropDown; the entries come from
		 // R.array.sub_array.
		 adapter = new ArrayAdapter<String>(this, R.layout.row_spinner_text,R.id.txtDropDown,getResources().getStringArray(R.array.sub_array));
	        spinnerSub.setAdapter(adapter);
	        spinnerSub.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					subject = parent.getItemAtPosition(position).toString();
					
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
			});
		
	}
	
	/**
	 * Click handler for both buttons, dispatching on the view id; other ids fall through and do
	 * nothing.
	 */
	public void myHandler(View v){
		switch (v.getId()){
		case R.id.btnBookNow:
			// A comment is required before anything is sent; the connectivity check comes second,
			// so an empty comment never reaches the network toast.
			if (Validation.hasText(edtComment)){
				if(StatusCheckerUtility.isConnected(ReportMisconductActivity.this)) {
					performAddFeedbackCall();
				} else {
					Utils.showCustumToast(getString(R.string.txt_internet), getApplicationContext());
				}
				
			}
			
			break;
		case R.id.btnCancel:
			// Cancel still reports RESULT_OK, so the caller must read "stringReview" rather than
			// the result code.
			Intent data = new Intent();
			data.putExtra("stringReview", "Cancel");
			setResult(RESULT_OK, data);
			finish();
			break;
		
		}
	}
	
	private void performAddFeedbackCall(){
		
		String url = Utility.BASE_URL + "feedback/add_feedback";
		
		final ProgressDialog progressDialog;
		
		  progressDialog = new ProgressDialog(this);
		  progressDialog.setMessage(getString(R.string.loading_text));
		  progressDialog.setCancelable(false);
		  progressDialog.show();
		
		  JSONObject jsonObject = new JSONObject();
		  
		  // The float rating is truncated, so 3.5 stars is sent as "3"; a negative value would be
		  // sent as "0". The rating always goes out as a string.
		  Integer rating = (int) ratingBar.getRating();
		  try {
			// The user id comes from the "userId" preference read through Utils, and orderId uses
			// the display id shown on screen.
			jsonObject.put("userId", Utils.getStringPreference("userId", getApplicationContext()));
			jsonObject.put("orderId", orderHistoryModel.getOrderDisplayId());
			jsonObject.put("review", edtComment.getText().toString());
			if(rating > -1) {
				jsonObject.put("rating", String.valueOf(rating));
			} else {
				jsonObject.put("rating", String.valueOf(0));
			}
			jsonObject.put("subject", subject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		  
		  // Volley runs both listeners on the main thread, so they can touch views and finish the
		  // activity.
		  JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST,url, jsonObject,
		            new Response.Listener<JSONObject>() {
		                @Override
		                public void onResponse(JSONObject response) {
		                    Log.d("ss", response.toString());
		                    // The dialog is non-cancelable, so both listeners must dismiss it or
		                    // the screen stays blocked.
		                    progressDialog.dismiss();
		                    try {
		                    	if(response.getBoolean("status")) {
		                    		Utils.showCustumToast(response.getString("message"), getApplicationContext());
		        					// finish() without setResult, so the caller receives the
		        					// default RESULT_CANCELED with no "stringReview" extra.
		        					finish();
		                    	} else {
		                    		Utils.showCustumToast(response.getString("message"), getApplicationContext());
		                    	}
							} catch (JSONException e) {
								e.printStackTrace();
							}
		                }
		            }, new Response.ErrorListener() {

		                @Override
		                public void onErrorResponse(VolleyError error) {
		                    VolleyLog.d("ss", "Error: " + error.getMessage());
		                    progressDialog.dismiss();
		                    if (error.networkResponse != null)
		                    {
		                    }
		                }
		            }){
		       
		       

		            /**
		             * Passing some request headers
		             * */
		            @Override
		            public Map<String, String> getHeaders() throws AuthFailureError {
		                // Sent on every request: a JSON content type and the "access_token"
		                // preference as a Bearer token.
		                HashMap<String, String> headers = new HashMap<String, String>();
		                headers.put("Content-Type", "application/json");
		                String authToken = Utils.getStringPreference("access_token", getApplicationContext());
		                headers.put("Authorization", "Bearer "+authToken);

		                return headers;
		            }

		        };
		        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(req);
		
	}
	
	@Override
	public void onBackPressed() {
		// Result is set before super.onBackPressed(), which finishes the activity, so the caller
		// receives "Cancel".
		Intent data = new Intent();
		data.putExtra("stringReview", "Cancel");
		setResult(RESULT_OK, data);
		super.onBackPressed();
		finish();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		int id = item.getItemId();
	   // Up behaves like the cancel button, returning "Cancel" with RESULT_OK.
	   if(id == android.R.id.home){
	           Intent data = new Intent();
	           data.putExtra("stringReview", "Cancel");
	           setResult(RESULT_OK, data);
	           finish();
	           return true;
	       }

		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Posts a review off the main thread: doInBackground gets the raw reply from AddReviewData,
	 * and onPostExecute parses it on the main thread.
	 */
	private class SaveDataToServer extends AsyncTask<Void, Void, String> {

		// Create ProgressDialog
		ProgressDialog dialog = new ProgressDialog(ReportMisconductActivity.this, R.style.MyAlertDialogStyle);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Replaces the dialog built at field initialization with a fresh styled one before
			// showing it.
			dialog = new ProgressDialog(ReportMisconductActivity.this, R.style.MyAlertDialogStyle);
			dialog.setMessage(getString(R.string.txt_dryclean));
			dialog.setCancelable(false);
			dialog.show();

		}

		@Override
		protected String doInBackground(Void... arg0) {
			String result = AddReviewData();
			System.out.println(result+"///////");
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();
			
			
			try {
				
			   // With a null reply, nothing is parsed and only the dialog is dismissed.
			   if (result != null) {
                   try {
                       jsonObject = new JSONObject(result);
                       System.out.println(jsonObject);

                       // The payload is nested as a JSON string under the "posts" key
                       String jsonResult = jsonObject.getString(TAG_LIST);
                       jsonObject = new JSONObject(jsonResult);


                       // Status 1 shows the message and returns "Submit" with RESULT_OK, the only
                       // route that reports a submission.
                       if (jsonObject.getInt(TAG_LIST_STATUS) == 1) {

                           jsonMsg = jsonObject.getString(TAG_LIST_MSG);
                           Toast.makeText(ReportMisconductActivity.this, jsonMsg, Toast.LENGTH_SHORT).show();
                           Intent data = new Intent();
                			data.putExtra("stringReview", "Submit");
                			setResult(RESULT_OK, data);
                			finish();

                       }
                       else
                       {
                    	   jsonMsg = jsonObject.getString(TAG_LIST_MSG);
                           Toast.makeText(ReportMisconductActivity.this, jsonMsg, Toast.LENGTH_SHORT).show();
                       }
                   } catch (JSONException e) {
                       // Malformed or incomplete JSON shows the txt_address string instead of a
                       // server message.
                       Toast.makeText(ReportMisconductActivity.this, getString(R.string.txt_address), Toast.LENGTH_SHORT).show();
                       e.printStackTrace();
                   }
               }
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
	
	private String AddReviewData()
	{
		return null;
	}
	
}
