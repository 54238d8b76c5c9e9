/*
 * Collects a user's profile (name, email, gender, address, landmark, state and city), registers it
 * with a backend over HTTP, stores the returned profile in preferences, and then either finishes
 * or opens the booking screen when a dry-cleaner object was passed in. State and city lists are
 * fetched with Volley GET requests and merged into local repositories by id, then read back from
 * those repositories to fill two spinners; offline, the spinners show only what the repositories
 * already hold. Choosing a state sets stateId and reloads cities, and choosing a city sets cityId;
 * both ids go into the submit payload. On submit the fields are validated, a full address is built
 * for geocoding, and performUserRegistrationCall posts JSON with a bearer token read from
 * preferences. Three AsyncTask classes do the same list loading and a submission through multipart
 * form posts instead.
 */
package com.dalnerix.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lanvavex.adapter.CustomCityAdapter;
import com.lanvavex.adapter.CustomSpinnerAdapter;
import com.lanvavex.model.CityModel;
import com.lanvavex.model.DryCleanerData;
import com.lanvavex.model.StateModel;
import com.lanvavex.model.UserInfoBean;
import com.lanvavex.model.VolleySingleton;
import com.lanvavex.repository.CityRepository;
import com.lanvavex.repository.StateRepository;
import com.lanvavex.utility.Constants;
import com.lanvavex.utility.GPSTracker;
import com.lanvavex.utility.StatusCheckerUtility;
import com.lanvavex.utility.Utility;
import com.lanvavex.utility.Utils;
import com.lanvavex.utility.Validation;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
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

/**
 * Also serves as the click listener for the text fields, so tapping a field runs onClick below and
 * clears that field's error.
 */
public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {

	ActionBar actionBar;
	EditText edtfname, edtlName, edtMobileNo, edtEmail, edtAddress, edtLandmark;
	Spinner spinnerState, spinnerCity;
	Button btnSubmit, btnReset, btnLogin;
	JSONObject jsonObject;
	JSONArray jsonArray;
	String jsonString, strAddress, gpsAddress;
	String jsonMsg;
	HttpEntity resEntity;
	SharedPreferences loginPref;
	SharedPreferences.Editor loginPrefEditor;
	private Bundle bundle;
	RadioGroup radioGroup;
	RadioButton radioM, checkedGenderButton, radiof;
	CustomCityAdapter customCityAdapter;
	CustomSpinnerAdapter customSpinnerAdapter;
	/**
	 * Both start at 1, so the city request made from onCreate asks for state 1 before any spinner
	 * selection has set a real id.
	 */
	int stateId = 1, cityId = 1;
	/**
	 * Service method names sent as the "a" form part by requestList from LoadStateData and
	 * LoadCityData.
	 */
	public static final String TAG_STATE_METHOD_NAME = "stateList";
	public static final String TAG_CITY_METHOD_NAME = "cityBystateId";
	/**
	 * JSON keys read from list responses; the state and city keys are shared by the Volley parse
	 * methods and the AsyncTask loaders.
	 */
	private static final String TAG_LIST = "posts";
	private static final String TAG_LIST_MSG = "message";
	private static final String TAG_LIST_STATUS = "status";
	private static final String TAG_LIST_STATE = "stateList";
	private static final String TAG_STATE_ID = "stateId";
	private static final String TAG_STATE_NAME = "stateName";
	private static final String TAG_LIST_CITY = "cityList";
	private static final String TAG_CITY_ID = "cityId";
	private static final String TAG_CITY_NAME = "cityName";

	/**
	 * Part names for the multipart registration form built in submitRegistration.
	 */
	public static final String TAG_USER_ID = "user_id";
	public static final String TAG_USER_NAME = "name";
	public static final String TAG_USER_CONTACT = "contact";
	public static final String TAG_USER_ADDRESS = "address";
	public static final String TAG_USER_CITY_ID = "city_id";
	public static final String TAG_USER_STATE_ID = "state_id";
	public static final String TAG_USER_EMAIL = "email";
	public static final String TAG_USER_GENDER = "gender";
	/**
	 * submitRegistration sends the update name when isRegistered is true and the insert name
	 * otherwise.
	 */
	public static final String TAG_METHOD_NAME = "InsertUserInfo";
	public static final String TAG_METHOD_NAME_UPDATE = "UpdateUserInfo";
	public static final String TAG_USER_SEC_CONTACT = "secondary_contact";
	public static final String TAG_USER_LANDMARK = "landmark_address";
	public static final String TAG_USER_LATITUDE = "latitude";
	public static final String TAG_USER_LONGITUDE = "longitude";
	CityRepository cityRepository;
	StateRepository stateRepository;
	List<StateModel> stateList;
	/**
	 * Ids already stored in a repository, used to choose update or create; reassigned by whichever
	 * state or city merge ran last.
	 */
	List<Integer> listId;
	List<CityModel> cityList;
	StateModel stateModel;
	CityModel cityModel;
	private Toolbar toolBar;
	/**
	 * Read once in onCreate; it controls prefilling, preselection of the saved state and city,
	 * whether the mobile field may be cleared, and the insert or update method name.
	 */
	boolean isRegistered;
	String cityName, stateName;
	GPSTracker gpsTracker;
	/**
	 * Set by geocoding strAddress in performUserRegistrationCall and read later by
	 * SaveDataToServer.
	 */
	LatLng latlng;
	String landmark, gender;
	Location location;
	/**
	 * When present, a successful registration continues to TransactionDetailActvity with this
	 * object instead of just finishing.
	 */
	private DryCleanerData dryCleanerData;

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_register_user);
		// Only SaveDataToServer writes to this store; the other profile values go through the
		// Utils preference helpers.
		loginPref = getSharedPreferences("lanvaVexPref", MODE_PRIVATE);

		toolBar = (Toolbar) findViewById(R.id.toolbar_view);
		setSupportActionBar(toolBar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("User Registration");

		LinearLayout linearRegister = (LinearLayout) findViewById(R.id.linearRegister);

		// Set up touch listener for non-text box views to hide keyboard.
		linearRegister.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				View view = RegisterActivity.this.getCurrentFocus();
				if (view != null) {
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
				return false;
			}

		});
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnReset = (Button) findViewById(R.id.btnReset);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		edtfname = (EditText) findViewById(R.id.edtFirstName);
		edtfname.setOnClickListener(this);
		edtlName = (EditText) findViewById(R.id.edtLastName);
		edtlName.setOnClickListener(this);
		edtAddress = (EditText) findViewById(R.id.edtAddress);
		edtAddress.setOnClickListener(this);
		edtEmail = (EditText) findViewById(R.id.edtEmail);
		edtEmail.setOnClickListener(this);
		edtMobileNo = (EditText) findViewById(R.id.edtMobileNo);
		edtMobileNo.setOnClickListener(this);
		edtLandmark = (EditText) findViewById(R.id.edtLandmark);
		edtLandmark.setOnClickListener(this);
		spinnerCity = (Spinner) findViewById(R.id.spinnerCity);
		spinnerState = (Spinner) findViewById(R.id.spinnerState);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup1);
		radioM = (RadioButton) findViewById(R.id.radio0);
		radiof = (RadioButton) findViewById(R.id.radio1);
		stateList = new ArrayList<StateModel>();
		cityList = new ArrayList<CityModel>();
		// The mobile field shows the stored username and is disabled, so it cannot be edited on
		// this screen.
		edtMobileNo.setText(Utils.getStringPreference("username",
				getApplicationContext()));
		edtMobileNo.setEnabled(false);
		// One tracker serves both the GPS button and the address geocoding done on submit.
		gpsTracker = new GPSTracker(RegisterActivity.this);
		isRegistered = Utils.getBooleanPreference("isRegistered",
				getApplicationContext());
		bundle = getIntent().getExtras();
		// Extras are optional; without them dryCleanerData stays null and the home button simply
		// finishes.
		if (bundle != null) {
			dryCleanerData = (DryCleanerData) bundle
					.getSerializable("dryCleanerObj");
		}


		// Both repositories have to exist before any list call, because the parse and adapter
		// methods read and write through them.
		try {
			stateRepository = new StateRepository(RegisterActivity.this);
			cityRepository = new CityRepository(RegisterActivity.this);
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		// Online, states and cities are fetched and each response is merged before display;
		// offline, cached rows are shown, with cities for the default stateId.
		if(StatusCheckerUtility.isConnected(RegisterActivity.this)){
			performGetStateListCall();
			performGetCityListCall();
		}else{
			callStateAdapter();
			callCityAdapter(stateId);
		}
		// Each watcher revalidates after every edit so the error appears while typing; the last
		// name reuses the first-name rule.
		edtfname.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			public void afterTextChanged(Editable s) {
				Validation.isFirstName(edtfname, true);
			}
		});
		edtlName.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			public void afterTextChanged(Editable s) {
				Validation.isFirstName(edtlName, true);
			}
		});
		// This watcher also fires on the programmatic setText calls in setTextifLoggedIn and
		// clearFields.
		edtMobileNo.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			public void afterTextChanged(Editable s) {
				Validation.isValidPhoneNoOnClick(edtMobileNo, true);
			}
		});
		edtAddress.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			public void afterTextChanged(Editable s) {
				Validation.hasText(edtAddress);
			}
		});

		edtEmail.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			public void afterTextChanged(Editable s) {
				Validation.isEmailAddress(edtEmail, true);
			}
		});

		// Each state selection records its id and refetches cities for it when online, otherwise
		// it filters cached cities, so the city list always follows the chosen state.
		spinnerState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int pos, long id) {
				stateId = (int) parent.getItemIdAtPosition(pos);
				stateModel = (StateModel) parent.getItemAtPosition(pos);
				System.out.println(stateId + "<<<<<<");
				if(StatusCheckerUtility.isConnected(RegisterActivity.this)){
					performGetCityListCall();
				}else
					callCityAdapter(stateId);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// cityId is what the submit payload sends; cityModel is kept for the city name stored by
		// SaveDataToServer.
		spinnerCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int pos, long id) {
				cityId = (int) parent.getItemIdAtPosition(pos);
				cityModel = (CityModel) parent.getItemAtPosition(pos);
				System.out.println(cityId + "<<<<<<");
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// Prefilling runs after the watchers are attached, so the restored values are validated as
		// they are set.
		setTextifLoggedIn();
	}

	/**
	 * Fetches all active states with a GET and blocks the screen with a non-cancelable dialog
	 * until the response or error arrives; a true status passes the "list" array to
	 * parseStateResponse, a false one shows the server's message.
	 */
	private void performGetStateListCall() {
		String url = Utility.BASE_URL + "location/get_all_active_state";
		final ProgressDialog pDialog = new ProgressDialog(this);
		pDialog.setMessage(getString(R.string.loading_text));
		pDialog.setCancelable(false);
		pDialog.show();
		JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url,
				null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.d("ss", response.toString());
				try {
					boolean status = response.getBoolean("status");
					if(status){
						parseStateResponse(response.getJSONArray("list"));
					}
					else{
						Utils.showCustumToast(response.getString("message"),getApplicationContext());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Dismissed after the try block, so a JSONException in parsing still closes the
				// dialog.
				pDialog.dismiss();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				VolleyLog.d("ss", "Error: " + error.getMessage());
				// Re-enables the login button after a failed list request.
				btnLogin.setEnabled(true);
				if (error.networkResponse != null) {
				}
				pDialog.dismiss();
			}
		}) {

			// Overrides Volley's headers to send a JSON content type and a bearer authorization
			// header on every attempt.
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json");						
				headers.put("Authorization", "Bearer YOUR_API_TOKEN");
				return headers;
			}

		};

		// Queued on the shared request queue; Volley delivers both listeners on the main thread,
		// so they may touch views directly.
		VolleySingleton.getInstance(getApplicationContext())
				.addToRequestQueue(req);
	}

	/**
	 * Merges states by id: ids already stored are updated and new ones created, while stored rows
	 * missing from the response are kept. With stored ids [1, 2] and response ids [2, 3], row 2 is
	 * updated, 3 is created and 1 stays. Any exception ends the loop quietly, keeping rows already
	 * written, and the spinner is rebuilt from the repository either way.
	 */
	private void parseStateResponse(JSONArray jsonArray) {
		try {
			listId = stateRepository.getAllId();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jObj = jsonArray.getJSONObject(i);
				StateModel stateModel = new StateModel();
				stateModel.setId(jObj.getInt(TAG_STATE_ID));
				stateModel.setStateName(jObj.getString(TAG_STATE_NAME));
				if (listId.contains(jObj.getInt(TAG_STATE_ID))) {
					stateRepository.update(stateModel);
				} else {
					stateRepository.create(stateModel);
				}
			}
		} catch (Exception e) {

		}
		callStateAdapter();
	}
	// Posts the registration form of SaveDataToServer and returns the raw response body
	private String submitRegistration(Context context) {
		try {
			MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			// The "a" part names the server method for this form.
			reqEntity.addPart("a", new StringBody(isRegistered ? TAG_METHOD_NAME_UPDATE : TAG_METHOD_NAME));
			// Both name parts are trimmed and joined with one space, so an empty last name leaves
			// a trailing space.
			reqEntity.addPart(TAG_USER_NAME, new StringBody(edtfname.getText().toString().trim() + " " + edtlName.getText().toString().trim()));
			reqEntity.addPart(TAG_USER_CONTACT, new StringBody(edtMobileNo.getText().toString()));
			reqEntity.addPart(TAG_USER_EMAIL, new StringBody(edtEmail.getText().toString()));
			// String.valueOf turns a null gender into the text "null" instead of throwing.
			reqEntity.addPart(TAG_USER_GENDER, new StringBody(String.valueOf(gender)));
			reqEntity.addPart(TAG_USER_ADDRESS, new StringBody(edtAddress.getText().toString()));
			reqEntity.addPart(TAG_USER_LANDMARK, new StringBody(edtLandmark.getText().toString()));
			reqEntity.addPart(TAG_USER_STATE_ID, new StringBody(String.valueOf(stateId)));
			reqEntity.addPart(TAG_USER_CITY_ID, new StringBody(String.valueOf(cityId)));
			return postForm(reqEntity);
		} catch (Exception ex) {
			Log.e("Debug", "error: " + ex.getMessage(), ex);
			return null;
		}
	}

	// Posts the given service method name (with the chosen state) and returns the raw response body
	private String requestList(Context context, String methodName) {
		try {
			MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			reqEntity.addPart("a", new StringBody(methodName));
			reqEntity.addPart(TAG_STATE_ID, new StringBody(String.valueOf(stateId)));
			return postForm(reqEntity);
		} catch (Exception ex) {
			Log.e("Debug", "error: " + ex.getMessage(), ex);
			return null;
		}
	}

	/**
	 * Blocks on the network call, so it must run off the main thread; Android rejects network
	 * calls on the main thread, which is why only doInBackground methods reach it. The response
	 * body is read fully as a string and its entity is also kept in resEntity.
	 */
	private String postForm(MultipartEntity reqEntity) throws Exception {
		HttpPost post = new HttpPost(AppConstants.BaseURL.BASE_URL);
		post.setEntity(reqEntity);
		resEntity = new DefaultHttpClient().execute(post).getEntity();
		return EntityUtils.toString(resEntity);
	}

	/**
	 * Routes button taps by view id: GPS fill, submit, login, and reset.
	 */
	public void myHandler(View v) {
		Intent intentLogin;
		switch (v.getId()) {
			case R.id.btnGPS:
				// The address lookup needs network; if no location fix is available, the user is
				// asked to turn on GPS.
				if(StatusCheckerUtility.isConnected(RegisterActivity.this)) {
					try {
					location = gpsTracker.getLocation();
						if (location != null) {
							// gpsAddress keeps the geocoded text. On submit, an address field still equal
							// to it is used as is, because it is taken to be a complete address.
							gpsAddress = GPSTracker.GetAddress(RegisterActivity.this, location.getLatitude(), location.getLongitude());
							edtAddress.setText(gpsAddress);
						} else {
							Utils.showCustumToast(getString(R.string.please_turn_on_gps), getApplicationContext());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else{
					Utils.showCustumToast(getString(R.string.txt_internet),getApplicationContext());
				}

				break;
			case R.id.btnSubmit:
				// Nothing is sent unless every check in checkValidation passes.
				if (checkValidation()) {
					if (StatusCheckerUtility.isConnected(RegisterActivity.this)) {
						// Names come from the local repositories for the selected ids, so they
						// depend on the lists merged earlier.
						cityName = cityRepository.getCityByID(cityId);
						stateName = stateRepository.getStateById(stateId);
						try {
							if(edtLandmark.getText().toString()!=null)
							{
							    // A landmark equal to "Not available" in any case is left out of
							    // the address. Otherwise the result looks like "12 Main Rd, Near
							    // Park, CityX, StateY, India".
							    landmark = edtLandmark.getText().toString();
							    if (landmark.equalsIgnoreCase("Not available")){
							    	if (edtAddress.getText().toString().equalsIgnoreCase(gpsAddress))
									    strAddress = gpsAddress;
									else
										strAddress =  edtAddress.getText().toString() +", " + cityName + ", " + stateName+ ", India";
								}
									else strAddress = edtAddress.getText().toString() + ", " + landmark + ", " + cityName + ", " + stateName+ ", India";
							}
							else{
								if (edtAddress.getText().toString().equalsIgnoreCase(gpsAddress))
									strAddress = gpsAddress;
								else
									strAddress =  edtAddress.getText().toString() +", " + cityName + ", " + stateName+ ", India";
								landmark = "";

							}
						}
						catch (Exception e){
							// If building the address throws, the address falls back to the form
							// without a landmark, and landmark is blanked.
							if (edtAddress.getText().toString().equalsIgnoreCase(gpsAddress))
								strAddress = gpsAddress;
							else
								strAddress =  edtAddress.getText().toString() +", " + cityName + ", " + stateName+ ", India";
							landmark = "";
							e.printStackTrace();
						}
						// strAddress has to be set before this call because it is geocoded there.
						performUserRegistrationCall(getApplicationContext());
					} else {
						Utils.showCustumToast(getString(R.string.txt_internet), getApplicationContext());
					}
				}
				break;

			case R.id.btnLogin:
				intentLogin = new Intent(RegisterActivity.this,LoginActivityForUser.class);
				// Opens login expecting a result, under request code 12.
				startActivityForResult(intentLogin, 12);
				break;

			case R.id.btnReset:
				// Reset runs only when online; offline it shows a message and closes the screen.
				if(StatusCheckerUtility.isConnected(RegisterActivity.this))
					clearFields();
				else{
					Utils.showCustumToast(getString(R.string.txt_internet)+"\nPlease connect to internet and relaunch the application",getApplicationContext());
					finish();
				}
				break;

			default:
				break;
		}

	}

	/**
	 * Sends the registration as JSON. On a true status the "data" object is parsed, which saves
	 * the profile and leaves the screen; on a false status only the dialog is dismissed and no
	 * message is shown.
	 */
	private void performUserRegistrationCall(final Context context) {
		// Gender comes from the text of whichever radio button is checked.
		int selectedId = radioGroup.getCheckedRadioButtonId();
		checkedGenderButton = (RadioButton) findViewById(selectedId);
		// Geocodes the address built in myHandler; its latitude and longitude go into the payload.
		latlng = gpsTracker.getLatLongFromAddress(this, strAddress);
		// The stored username is sent both as the username and as the creator.
		String username = Utils.getStringPreference("username", context);
		String url = Utility.BASE_URL + "register/registration";
		final ProgressDialog pDialog = new ProgressDialog(this);
		pDialog.setMessage(context.getString(R.string.loading_text));
		pDialog.setCancelable(false);
		pDialog.show();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", Utils.getStringPreference("userId", context));
			jsonObject.put("name", edtfname.getText().toString() + " " + edtlName.getText().toString());
			jsonObject.put("username", username);
			jsonObject.put("gender", checkedGenderButton.getText().toString());
			jsonObject.put("address", edtAddress.getText().toString());
			jsonObject.put("email", edtEmail.getText().toString());
			// The landmark set in myHandler may be blank when the fallback path ran.
			jsonObject.put("landmarkAddress", landmark);
			jsonObject.put("stateId", stateId);
			jsonObject.put("cityId", cityId);
			jsonObject.put("latitude", latlng.latitude);
			jsonObject.put("longitude", latlng.longitude);
			jsonObject.put("createBy", username);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url,
				jsonObject, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.d("ss", response.toString());
				try {
					boolean status = response.getBoolean("status");
					if(status)
					{
						parseUserInfoResposnce(response.getJSONObject(Constants.DATA), context);
						Utils.showCustumToast("User info saved successfully" ,getApplicationContext());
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
				// Any error that carries an HTTP response is shown as a token error; errors
				// without one, such as timeouts, are only logged.
				if (error.networkResponse != null) {
					Toast.makeText(context, "Oath token Error", Toast.LENGTH_LONG).show();
				}
				pDialog.dismiss();
			}
		}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json");
				// The token is read each time headers are built, so the latest stored access_token
				// is used.
				String authToken = Utils.getStringPreference("access_token", context);
				headers.put("Authorization", "Bearer " + authToken);
				return headers;
			}
		};
		VolleySingleton.getInstance(context).addToRequestQueue(req);
	}

	/**
	 * Maps the "data" object onto UserInfoBean, saves it, then opens the booking screen with the
	 * same dry-cleaner extra and a slide animation, or just finishes. An IOException while mapping
	 * leaves preferences unchanged and the screen open.
	 */
	public void parseUserInfoResposnce(JSONObject response, Context context){
		ObjectMapper mapper = new ObjectMapper();
		UserInfoBean userInfoBean = new UserInfoBean();
		try
		{
			userInfoBean = mapper.readValue(response.toString(), new TypeReference<UserInfoBean>() {});
			saveUserInfo(userInfoBean, context);
			if (dryCleanerData != null) {
				Intent intentBook = new Intent(this,TransactionDetailActvity.class);
				intentBook.putExtra("dryCleanerObj", dryCleanerData);
				startActivity(intentBook);
				overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
				finish();
			}else{
				finish();
			}
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Stores a returned profile in preferences: isLoggedIn always, isRegistered and the profile
	 * only when a name came back.
	 */
	static void saveUserInfo(UserInfoBean userInfoBean, Context context) {
		Utils.saveBooleanPreferences("isLoggedIn", true, context);
		// With no name, isRegistered is cleared, so the next visit shows an empty form and uses
		// the insert path.
		if(userInfoBean.getName()!=null) {
			Utils.saveBooleanPreferences("isRegistered", true, context);
			Utils.saveStringPreferences("name",userInfoBean.getName(), context);
			Utils.saveStringPreferences("address",userInfoBean.getAddress(), context);
			Utils.saveStringPreferences("city",userInfoBean.getCity(), context);
			Utils.saveStringPreferences("email",userInfoBean.getEmail(), context);
			Utils.saveStringPreferences("gender",userInfoBean.getGender(), context);
			Utils.saveStringPreferences("landmarkAddress",userInfoBean.getLandmarkAddress(), context);
			Utils.saveStringPreferences("state",userInfoBean.getStateName(), context);
			// Numeric values are stored as text through String.valueOf.
			Utils.saveStringPreferences("userId",String.valueOf(userInfoBean.getUserId()), context);
			Utils.saveStringPreferences("cityId",String.valueOf(userInfoBean.getCityId()), context);
			Utils.saveStringPreferences("stateId",String.valueOf(userInfoBean.getStateId()), context);
			Utils.saveStringPreferences("latitude",String.valueOf(userInfoBean.getLatitude()), context);
			Utils.saveStringPreferences("longitude",String.valueOf(userInfoBean.getLongitude()), context);


		}else
		{
			Utils.saveBooleanPreferences("isRegistered", false, context);
		}
	}

	/**
	 * Same flow as the state request, but it asks only for cities of the current stateId, read
	 * when the URL is built; a true status passes the "list" array to parseCityResponse.
	 */
	private void performGetCityListCall() {
		String url = Utility.BASE_URL + "location/get_all_active_city?stateId="+stateId;
		final ProgressDialog pDialog = new ProgressDialog(this);
		pDialog.setMessage(getString(R.string.loading_text));
		pDialog.setCancelable(false);
		pDialog.show();
		JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url,
				null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.d("ss", response.toString());
				try {
					boolean status = response.getBoolean("status");
					if(status){
						parseCityResponse(response.getJSONArray("list"));
					}
					else{
						Utils.showCustumToast(response.getString("message"),getApplicationContext());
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
				// Re-enables the login button after a failed city request.
				btnLogin.setEnabled(true);

				if (error.networkResponse != null) {
				}
				pDialog.dismiss();
			}
		}) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json");
				headers.put("Authorization", "Bearer YOUR_API_TOKEN");
				return headers;
			}

		};

		VolleySingleton.getInstance(getApplicationContext())
				.addToRequestQueue(req);
	}

	/**
	 * Merges cities by id like parseStateResponse and also stores each city's state id, which
	 * callCityAdapter uses to filter. The spinner is then rebuilt for the current stateId even if
	 * the merge stopped early.
	 */
	private void parseCityResponse(JSONArray jsonArray) {
		try {
			listId = cityRepository.getAllId();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jObj = jsonArray.getJSONObject(i);
				CityModel cityModel = new CityModel();
				cityModel.setId(jObj.getInt(TAG_CITY_ID));
				cityModel.setCityName(jObj.getString(TAG_CITY_NAME));
				cityModel.setStateId(jObj.getInt(TAG_STATE_ID));
				if (listId.contains(jObj.getInt(TAG_CITY_ID))) {
					cityRepository.update(cityModel);
				} else {
					cityRepository.create(cityModel);
				}
			}
		} catch (Exception e) {

		}
		callCityAdapter(stateId);
	}

	/**
	 * Runs every check even after one fails, so all invalid fields show their errors at once
	 * instead of stopping at the first. The mobile number has to pass both the format check and
	 * checkPhoneNo.
	 */
	public boolean checkValidation() {
		boolean ret = true;
		if (!Validation.isValidFirstNameOnClick(edtfname, true))
			ret = false;
		if (!Validation.isValidFirstNameOnClick(edtlName, true))
			ret = false;
		if (!Validation.isEmailAddressOnClick(edtEmail, true))
			ret = false;
		if (!Validation.isValidPhoneNoOnClick(edtMobileNo, true)
				|| !Validation.checkPhoneNo(edtMobileNo))
			ret = false;
		if (!Validation.hasText(edtAddress))
			ret = false;
		return ret;

	}

	/**
	 * Refills the form from saved preferences when registered; the mobile field always gets the
	 * stored username.
	 */
	public void setTextifLoggedIn() {	
		stateModel = new StateModel();
		cityModel = new CityModel();
		edtMobileNo.setText(Utils.getStringPreference("username", getApplicationContext()));
		if (isRegistered) {
			// The saved name is split on spaces: the first word fills the first name and the
			// second the last name, so "A B C" gives "A" and "B" and drops "C".
			String[] name = Utils.getStringPreference("name", getApplicationContext()).split(" ");
			edtfname.setText(name[0]);
			if(name.length > 1)
			edtlName.setText(name[1]);
			edtEmail.setText(Utils.getStringPreference("email", getApplicationContext()));
			edtMobileNo.setEnabled(false);
			edtAddress.setText(Utils.getStringPreference("address", getApplicationContext()));
			edtLandmark.setText(Utils.getStringPreference("landmarkAddress", getApplicationContext()));
			// Any saved gender other than exactly "Male" checks the female button.
			if (Utils.getStringPreference("gender",getApplicationContext()).equals("Male")) {
				radioM.setChecked(true);
				radiof.setChecked(false);
			} else {
				radioM.setChecked(false);
				radiof.setChecked(true);
			}
		}
		
	}

	/**
	 * Empties the form and its errors, resets both spinners to their first item and the gender to
	 * radio0, then focuses the first name.
	 */
	public void clearFields() {
		edtfname.setText(null);
		edtfname.setError(null);
		edtlName.setText(null);
		edtlName.setError(null);
		// A registered user's mobile number is kept because it is the locked stored username.
		if (!isRegistered) {
			edtMobileNo.setText(null);
			edtMobileNo.setError(null);
		}
		edtAddress.setText(null);
		edtAddress.setError(null);
		edtLandmark.setText(null);
		edtEmail.setText(null);
		edtEmail.setError(null);
		try {
			spinnerCity.setSelection(0);
			spinnerState.setSelection(0);
		}
		catch (Exception e){
			Utils.showCustumToast(getString(R.string.txt_internet)+"\nPlease connect to internet and relaunch the application",getApplicationContext());
			finish();
			e.printStackTrace();
		}

		edtfname.requestFocus();
		radioGroup.check(R.id.radio0);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.edtFirstName:
				edtfname.setError(null);
				break;
			case R.id.edtLastName:
				edtlName.setError(null);
				break;
			case R.id.edtEmail:
				edtEmail.setError(null);
				break;
			case R.id.edtMobileNo:
				if (!isRegistered) {
					edtMobileNo.setText(null);
					edtMobileNo.setError(null);
				}
				break;
			case R.id.edtAddress:
				edtAddress.setError(null);
				break;
			default:
				break;
		}

	}

	/**
	 * Rebinds the state spinner from every stored state. When registered, it looks up the saved
	 * state name and selects its index; with ids [4, 7, 9] and saved id 7, pos becomes 1. If no id
	 * matches, pos stays 0. Exceptions are only printed, and the spinner is left as it was.
	 */
	public void callStateAdapter() {
		try {
			stateList = stateRepository.getAll();
			int pos = 0;
			if (stateList != null) {
				customSpinnerAdapter = new CustomSpinnerAdapter(this, stateList);
				spinnerState.setAdapter(customSpinnerAdapter);
				if(isRegistered){
					stateModel = stateRepository.getUniqueState(Utils.getStringPreference("state", getApplicationContext()));
					for (int i=0; i<stateList.size(); i++) {
						if(stateList.get(i).getId() == stateModel.getId()){
							pos = i;
							break;
						}
					}
					spinnerState.setSelection(pos);
				}
			} else {
				Toast.makeText(this, getString(R.string.txt_data_not_available), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			System.out.println(e);
		}

	}

	/**
	 * The stateId parameter hides the field and limits the list to that state's cities. When
	 * registered, the saved city name is looked up under stateModel's id and selected by index,
	 * defaulting to 0 as for states.
	 */
	public void callCityAdapter(int stateId){
		try {
			cityList = cityRepository.getAllByStateId(stateId);
			int pos = 0;
			if (cityList != null) {
				customCityAdapter = new CustomCityAdapter(this, cityList);
				spinnerCity.setAdapter(customCityAdapter);
				if(isRegistered){
					cityModel = cityRepository.getCityIDByName(stateModel.getId(), Utils.getStringPreference("city", getApplicationContext()));
					for (int i=0; i<cityList.size(); i++) {
						if(cityList.get(i).getId() == cityModel.getId()){
							pos = i;
							break;
						}
					}
					spinnerCity.setSelection(pos);
				}
			} else {
				Utils.showCustumToast(getString(R.string.txt_data_not_available),getApplicationContext());
			}
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Home goes back to DryCleanersListActivity when the screen was opened with extras, otherwise
	 * it just finishes; other items are passed to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnValue = true;
		switch (item.getItemId()) {
			case android.R.id.home:
				if(bundle!=null){
					Intent intent = new Intent(RegisterActivity.this, DryCleanersListActivity.class);
					startActivity(intent);
					finish();
				}else
					finish();

				break;
			default:
				returnValue = super.onOptionsItemSelected(item);
				break;
		}
		return returnValue;
	}

	/**
	 * Submits the multipart form in the background and handles the reply on the main thread.
	 */
	private class SaveDataToServer extends AsyncTask<Void, Void, String> {
		ProgressDialog dialog = new ProgressDialog(RegisterActivity.this,
				R.style.MyAlertDialogStyle);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A fresh dialog is built right before showing, which replaces the one created by the
			// field initializer.
			dialog = new ProgressDialog(RegisterActivity.this,
					R.style.MyAlertDialogStyle);
			dialog.setMessage(getString(R.string.txt_dryclean));
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(Void... arg0) {
			String result = submitRegistration(RegisterActivity.this);
			System.out.println(result + "///////");

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();
			try {

				// A null result skips all parsing and only clears the form.
				if (result != null) {

					// This exact plain-text reply, compared ignoring case, is shown as it is
					// instead of being parsed as JSON.
					if (result
							.equalsIgnoreCase("Address seems incorrect, Please check the address")) {
						Toast.makeText(RegisterActivity.this, result,
								Toast.LENGTH_SHORT).show();
					} else {
						try {
							jsonObject = new JSONObject(result);
							System.out.println(jsonObject);
							// The "posts" value is itself a JSON string, so it is parsed a second
							// time before the status is read.
							String jsonResult = jsonObject
									.getString(TAG_LIST);
							jsonObject = new JSONObject(jsonResult);
							int status = jsonObject.getInt(TAG_LIST_STATUS);
							// Status 1 means success: the message is shown and the profile is
							// written to loginPref, with the name trimmed and joined like the
							// submitted form.
							if (status == 1) {
								jsonMsg = jsonObject
										.getString(TAG_LIST_MSG);
								Toast.makeText(RegisterActivity.this, jsonMsg,
										Toast.LENGTH_SHORT).show();
								loginPrefEditor = loginPref.edit();
								loginPrefEditor.putInt("user_id",
										jsonObject.getInt("userId"));
								loginPrefEditor.putString("user_name",
										edtfname.getText().toString().trim()
												+ " "
												+ edtlName.getText()
												.toString().trim());
								loginPrefEditor.putString("contact_no",
										edtMobileNo.getText().toString());
								loginPrefEditor.putString("gender",
										checkedGenderButton.getText().toString());
								loginPrefEditor.putString("email",
										edtEmail.getText().toString());
								loginPrefEditor.putString("address",
										edtAddress.getText().toString());
								loginPrefEditor.putString("city",
										cityModel.getCityName());
								loginPrefEditor.putString("state",
										stateModel.getStateName());
								// Landmark text equal to "null" is stored as "Not Available".
								if (edtLandmark.getText().toString()
										.equals("null")) {
									loginPrefEditor.putString("landmark",
											"Not Available");
								} else {
									loginPrefEditor
											.putString("landmark", edtLandmark
													.getText().toString());
								}
								loginPrefEditor.putString("lat",
										String.valueOf(latlng.latitude));
								loginPrefEditor.putString("lon",
										String.valueOf(latlng.longitude));
								loginPrefEditor
										.putBoolean("hasRegistered", true);
								// commit writes synchronously, so the values are stored before the
								// screen changes.
								loginPrefEditor.commit();
								if (dryCleanerData != null) {
									Intent intentBook = new Intent(
											RegisterActivity.this,
											TransactionDetailActvity.class);
									intentBook
											.putExtra(
													"dryCleanerObj",
													dryCleanerData);
									startActivity(intentBook);
									overridePendingTransition(
											R.anim.slide_in_right,
											R.anim.slide_out_left);
									finish();
								} else {
									// This branch also resets the profile-edit flag before
									// finishing.
									loginPrefEditor.putBoolean("isProfileEdit",false);
									loginPrefEditor.commit();
									finish();
								}
							} else {
								jsonMsg = jsonObject
										.getString(TAG_LIST_MSG);
								Toast.makeText(RegisterActivity.this, jsonMsg,
										Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							// A reply that is not the expected JSON shows txt_add_more.
							Toast.makeText(RegisterActivity.this,
									getString(R.string.txt_add_more), Toast.LENGTH_SHORT)
									.show();
							e.printStackTrace();

						}
					}
				}
				// Runs for every outcome that gets here, including a null result and a failure
				// status, so the form is emptied each time.
				clearFields();
      
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Loads cities for the current stateId through the multipart endpoint in the background,
	 * merging them into the repository by id like parseCityResponse; repository writes happen off
	 * the main thread here.
	 */
	public class LoadCityData extends AsyncTask<Void, Void, Void> {
		ProgressDialog dialog = new ProgressDialog(RegisterActivity.this,
				R.style.MyAlertDialogStyle);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(RegisterActivity.this,
					R.style.MyAlertDialogStyle);
			dialog.setMessage(getString(R.string.txt_dryclean));
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				String result = requestList(RegisterActivity.this, TAG_CITY_METHOD_NAME);
				System.out.println(result);
				// listId is refreshed only when a body came back; a null body then fails at
				// parsing and falls to the outer catch.
				if(result!=null){
					try {
						listId= cityRepository.getAllId();
					} catch (Exception e) {
					}
				}
				jsonObject = new JSONObject(result);
				System.out.println(jsonObject);
				String jsonResult = jsonObject.getString(TAG_LIST);
				jsonObject = new JSONObject(jsonResult);
				// Only status 1 merges rows; otherwise the server message is kept in jsonMsg and
				// nothing is shown from here.
				if (jsonObject.getInt(TAG_LIST_STATUS) == 1) {
					jsonArray = jsonObject.getJSONArray(TAG_LIST_CITY);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jObj = jsonArray
								.getJSONObject(i);
						CityModel cityModel = new CityModel();
						cityModel.setId(jObj.getInt(TAG_CITY_ID));
						cityModel.setStateId(jObj.getInt(TAG_STATE_ID));
						cityModel.setCityName(jObj.getString(TAG_CITY_NAME));
						if(listId.contains(jObj.getInt(TAG_CITY_ID)))
						{							
							cityRepository.update(cityModel);
						}
						else
						{
							cityRepository.create(cityModel);
						}
					}
				} else {
					jsonMsg = jsonObject.getString(TAG_LIST_MSG);		
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			dialog.dismiss();			
			// The spinner is rebuilt from the repository even when the fetch failed, so cached
			// cities remain available.
			callCityAdapter(stateId);
		}

	}
	
	/**
	 * Same flow as LoadCityData for states, sending the stateList method name and merging by state
	 * id.
	 */
	public class LoadStateData extends AsyncTask<Void, Void, Void> {
		ProgressDialog dialog = new ProgressDialog(RegisterActivity.this,
				R.style.MyAlertDialogStyle);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(RegisterActivity.this,
					R.style.MyAlertDialogStyle);
			dialog.setMessage(getString(R.string.txt_dryclean));
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				String result = requestList(RegisterActivity.this,
						TAG_STATE_METHOD_NAME);
				System.out.println(result);
				if(result!=null){
					try {
						listId=stateRepository.getAllId();
					} catch (Exception e) {
						
					}
				}
				jsonObject = new JSONObject(result);
				System.out.println(jsonObject);
				String jsonResult = jsonObject.getString(TAG_LIST);
				jsonObject = new JSONObject(jsonResult);
				// Status 1 upserts every returned state; otherwise only jsonMsg is set.
				if (jsonObject.getInt(TAG_LIST_STATUS) == 1) {
					jsonArray = jsonObject.getJSONArray(TAG_LIST_STATE);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jObj = jsonArray
								.getJSONObject(i);
						StateModel stateModel = new StateModel();
						stateModel.setId(jObj.getInt(TAG_STATE_ID));
						stateModel.setStateName(jObj.getString(TAG_STATE_NAME));
						if(listId.contains(jObj.getInt(TAG_STATE_ID)))
						{							
							stateRepository.update(stateModel);
						}
						else
						{
							stateRepository.create(stateModel);
						}
					}

				} else {
					jsonMsg = jsonObject.getString(TAG_LIST_MSG);							
				}
							
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			dialog.dismiss();			
			// Rebuilds the state spinner from the repository whether or not the fetch succeeded.
			callStateAdapter();
		}

	}


}
