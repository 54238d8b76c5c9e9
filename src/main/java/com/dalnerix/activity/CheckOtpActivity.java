/*
 * The screen checks that the code field is not empty, posts the code as the password of a password
 * grant together with the saved user name, and on a true status stores the returned access token.
 * Only then does it request the profile, whose Bearer header reads that stored token back, so the
 * two calls must run in this order. A false status shows the server's message. A Volley error
 * shows a toast, and the user stays on this screen to retry.
 */
package com.dalnerix.activity;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.json.JSONException;
import org.json.JSONObject;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.lanvavex.model.UserInfoBean;
import com.lanvavex.model.VolleySingleton;
import com.lanvavex.utility.Common;
import com.lanvavex.utility.Constants;
import com.lanvavex.utility.Utility;
import com.lanvavex.utility.Utils;

/**
 * Takes the one-time code sent for the number saved as "username", exchanges it at oauth/token
 * for the access token, stores the customer's profile from login/getUserInfo and opens
 * HomeActivity as the only activity.
 */
public class CheckOtpActivity extends AppCompatActivity {

	EditText edtOtp;
	Button btnSubmit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_otp);
		Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolBar);
		getSupportActionBar().setTitle("Verify number");
		edtOtp = (EditText) findViewById(R.id.edtOtp);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Whitespace-only input counts as empty, and the trimmed text is what gets sent,
				// so " 1234 " posts "1234".
				if (edtOtp.getText().toString().trim().length() == 0) {
					edtOtp.setError("Enter the code");
				} else {
					performTokenCall(edtOtp.getText().toString().trim());
				}
			}
		});
	}

	private void performTokenCall(final String otp) {
		final Context context = getApplicationContext();
		// The user name is not entered here. It is read from the preference saved by an earlier
		// screen and is used both as the grant's user name and in the profile URL.
		final String userName = Utils.getStringPreference(Constants.USER_NAME, context);
		final ProgressDialog pDialog = new ProgressDialog(this);
		pDialog.setMessage(getString(R.string.loading_text));
		// Not cancelable, so the screen stays blocked until one of the two listeners below
		// dismisses it.
		pDialog.setCancelable(false);
		pDialog.show();
		StringRequest req = new StringRequest(Request.Method.POST, Utility.BASE_URL + Common.OATH_TOKEN,
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				pDialog.dismiss();
				try {
					JSONObject json = new JSONObject(response);
					// A missing status, data or token key throws JSONException, which is only
					// printed. The user then stays here with no message.
					if (json.getBoolean(Constants.STATUS)) {
						// The token must be saved before performGetUserInfoCall, because that
						// call's getHeaders reads it from preferences.
						Utils.saveStringPreferences(Common.ACCESS_TOKEN, json.getJSONObject(Constants.DATA).getString(Common.ACCESS_TOKEN), context);
						performGetUserInfoCall(userName);
					} else {
						Toast.makeText(context, json.getString(Constants.MESSAGE), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				pDialog.dismiss();
				// Every Volley error, including a network failure, is reported as an invalid code.
				Toast.makeText(context, "Invalid code", Toast.LENGTH_LONG).show();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put(Constants.GRANT_TYPE, Constants.PASSWORD);
				params.put(Constants.USER_NAME, userName);
				params.put(Constants.PASSWORD, otp);
				return params;
			}
		};
		VolleySingleton.getInstance(context).addToRequestQueue(req);
	}

	private void performGetUserInfoCall(String userName) {
		final Context context = getApplicationContext();
		// The user name is appended to the path as-is, with no encoding.
		String url = Utility.BASE_URL + Common.GET_USER_INFO + userName;
		JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					if (response.getBoolean(Constants.STATUS)) {
						// The data object is turned back into text so Jackson can map it onto
						// UserInfoBean. A mapping failure lands in the catch below and the user
						// stays here.
						RegisterActivity.saveUserInfo(new ObjectMapper().readValue(response.getJSONObject(Constants.DATA).toString(),
								new TypeReference<UserInfoBean>() {}), context);
						Intent intent = new Intent(CheckOtpActivity.this, HomeActivity.class);
						// CLEAR_TASK with NEW_TASK removes this screen and everything under it, so
						// back from HomeActivity cannot return to code entry.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
						finish();
					} else {
						Toast.makeText(context, response.getString(Constants.MESSAGE), Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// This call shows no progress dialog, so its error path has nothing to dismiss.
				Toast.makeText(context, getString(R.string.txt_internet), Toast.LENGTH_LONG).show();
			}
		}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json");
				headers.put("Authorization", "Bearer " + Utils.getStringPreference(Common.ACCESS_TOKEN, context));
				return headers;
			}
		};
		VolleySingleton.getInstance(context).addToRequestQueue(req);
	}
}
