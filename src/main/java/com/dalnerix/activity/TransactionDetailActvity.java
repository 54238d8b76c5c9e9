/*
 * Runs the booking-confirmation screen for one dry-cleaner order: it reads a DryCleanerData from
 * the launching intent, fills the summary views, and works out today's date and an estimated
 * delivery date. On creation it fetches a service-tax percentage and adds that tax to the net pay
 * shown. The user can then apply a coupon, which subtracts a discount from the net pay text. Book
 * Now gathers the cart rows from CartRepository and posts them with the amounts read back from the
 * text views. The totalAmount and finalAmount fields, and the amount text views themselves, are
 * shared state between the tax, coupon and booking steps, so each step works on whatever the
 * previous step left on screen.
 */
package com.dalnerix.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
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
import com.lanvavex.adapter.CustomSpinnerAdapter;
import com.lanvavex.model.AddToCartModel;
import com.lanvavex.model.CityModel;
import com.lanvavex.model.DryCleanerData;
import com.lanvavex.model.StateModel;
import com.lanvavex.model.VolleySingleton;
import com.lanvavex.repository.CartRepository;
import com.lanvavex.repository.CityRepository;
import com.lanvavex.repository.StateRepository;
import com.lanvavex.utility.Constants;
import com.lanvavex.utility.GPSTracker;
import com.lanvavex.utility.StatusCheckerUtility;
import com.lanvavex.utility.Utility;
import com.lanvavex.utility.Utils;
import com.lanvavex.utility.Validation;
import com.google.android.gms.maps.model.LatLng;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen activity; the amounts it sends are taken from its TextViews, so views must be filled by
 * onCreate and the tax response before booking.
 */
public class TransactionDetailActvity extends AppCompatActivity implements
		View.OnClickListener {
	DryCleanerData dryCleanerData;
	CartRepository cartRepository;
	private Toolbar toolBar;
	TextView txtUserName, txtDryCleanerName, txtDryCelanerAddress,txtBookingDate,
			txtDeleiveryDate;
	Spinner spBookingTime, spDeliveryTime;
	TextView txtTotalAmount, txtShippingAmount, txtAmountToPay,
			txtDiscountPay, txtNetPay;
	EditText edtUserAddress, edtDiscountCounponNo;
	Bundle bundle;
	Button getDisCountButton;
	String strAddress;
	ArrayAdapter<String> adapter;
	LatLng latlng;
	GPSTracker gpsTracker;
	StateModel stateModel;
	CityModel cityModel;
	StateRepository stateRepository;
	List<StateModel> stateList;
	CityRepository cityRepository;
	List<CityModel> cityList;
	CustomSpinnerAdapter customSpinnerAdapter;
	CustomCityAdapter customCityAdapter;
	int stateId=1,cityId=1;
	String stateName,cityName;
	private static final String TAG_LIST = "posts";
	private static final String TAG_DISCOUNT_LIST = "discountList";
	private static final String TAG_LIST_STATUS = "status";
	private static final String TAG_LIST_DISCOUNT = "discount";
	private static final String TAG_LIST_DISCOUNT_PECENTAGE = "discountAmount";
	private static final String TAG_LIST_DISCOUNT_UNIT = "discountType";
	private static final String TAG_PARAM_USERID = "userId";
	private static final String TAG_PARAM_COUPON_CODE = "couponCode";
	private static final String TAG_LIST_MSG = "message";
	private static final String TAG_PARAM_LATITUDE = "latitude";
	private static final String TAG_PARAM_LONGITUDE = "longitude";
	private static final String TAG_PARAM_DELIVERY_DATE = "deliveryDate";
	private static final String TAG_PARAM_DELIVERY_TIME = "deliveryTime";
	private static final String TAG_PARAM_PICKUP_TIME = "pickupTime";
	private static final String TAG_PARAM_ORDERDATE = "orderDate";
	private static final String TAG_PARAM_TOTAL_AMOUNT = "totalAmount";
	private static final String TAG_PARAM_TAX = "taxAmount";
	private static final String TAG_PARAM_DRYCLEANERID = "drycleanerId";
	private static final String TAG_PARAM_ADDRESS = "picDelAddress";
	private static final String TAG_PARAM_SHIPPING = "shippingCharge";
	private static final String TAG_PARAM_AGENCY_ID = "agencyId";
	private static final String TAG_PARAM_CONTACT = "contact_no";
	private static final String TAG_PARAM_ARRAY = "array";
	private static final String TAG_PARAM_METHOD = "bookNow";
	private static final String TAG_PARAM_DISCOUNT_METHOD="GetDiscount";
	private static final String TAG_PARAM_TOTAL_DISCOUNT_METHOD="ServiceTax";

	private static final String TAG_PARAM_A = "a";
	/**
	 * Rebuilt on every Book Now tap from the cart repository and sent as the booking's "array"
	 * entry; it holds only rows whose count is positive.
	 */
	JSONArray jsonArray, listCart = new JSONArray();
	JSONObject jsonObject;
	List<AddToCartModel> liAddToCartModels;
	public static final int REQUEST_CODE_CART = 1;
	HttpEntity resEntity;
	/**
	 * curdate is today as yyyy-MM-dd and is sent as orderDate; bookingTime and deliveryTime hold
	 * the current spinner selections; output holds the computed delivery date as yyyy-MM-dd.
	 */
	String jsonString, jsonMsg, curdate, bookingTime, deliveryTime,
			output;
	/**
	 * Scratch values shared by the tax and coupon handlers; finalAmount ends up holding whichever
	 * of tax or discount was computed last, and the "already applied" toast reads it.
	 */
	float totalAmount, finalAmount;
	private LinearLayout linearTrans;
	private TextView txtTaxPay;
	List<Integer>listId;
	/** Called when the activity is first created. */
	@Override
	@SuppressLint({ "InflateParams", "SimpleDateFormat" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before any findViewById below, and the toolbar must be installed
		// before getSupportActionBar can return it.
		setContentView(R.layout.activity_transaction);
		toolBar = (Toolbar)findViewById(R.id.toolbar_view);
		setSupportActionBar(toolBar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Booking details");

		// If a repository constructor throws SQLException the trace is printed and that field
		// stays null, so later cart reads would fail inside their own try blocks.
		try {
			cartRepository = new CartRepository(TransactionDetailActvity.this);
			stateRepository=new StateRepository(TransactionDetailActvity.this);
			cityRepository=new CityRepository(TransactionDetailActvity.this);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		txtUserName = (TextView) findViewById(R.id.txtUserName);
		txtDryCleanerName = (TextView) findViewById(R.id.txtDryCleaner);
		txtDryCelanerAddress = (TextView) findViewById(R.id.txtDryCleanerAddress);
		txtBookingDate = (TextView) findViewById(R.id.txtBookingDate);
		spBookingTime = (Spinner) findViewById(R.id.spBookingTime);
		txtDeleiveryDate = (TextView) findViewById(R.id.txtEstimatedDate);
		spDeliveryTime = (Spinner) findViewById(R.id.spDeliveryTime);
		txtTotalAmount = (TextView) findViewById(R.id.txtTotal);
		txtShippingAmount = (TextView) findViewById(R.id.txtShipping);
		edtUserAddress = (EditText) findViewById(R.id.txtAddress);
		txtAmountToPay = (TextView) findViewById(R.id.txtTotalPay);
		txtDiscountPay = (TextView) findViewById(R.id.txtDiscountPay);
		txtTaxPay=(TextView)findViewById(R.id.txtTaxPay);
		getDisCountButton=(Button)findViewById(R.id.btnGetDiscount);
		txtNetPay = (TextView) findViewById(R.id.txtNetPay);
		edtDiscountCounponNo=(EditText)findViewById(R.id.edtDiscountCounponNo);
		// Clears the coupon field's error marker as soon as the user edits the code.
		edtDiscountCounponNo.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				edtDiscountCounponNo.setError(null);

			}
		});
		linearTrans=(LinearLayout)findViewById(R.id.linearTrans);
		// Touching the outer layout hides the soft keyboard for whichever view has focus;
		// returning false lets the touch carry on to normal handling.
		linearTrans.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				View view = TransactionDetailActvity.this.getCurrentFocus();
				if (view != null) {
					InputMethodManager imm = (InputMethodManager) TransactionDetailActvity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
				return false;
			}});
		gpsTracker = new GPSTracker(TransactionDetailActvity.this);
		// Re-runs Validation.hasText on the address after each edit, so the field's validation
		// state follows the typing.
		edtUserAddress.addTextChangedListener(new TextWatcher() {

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
				Validation.hasText(edtUserAddress);
			}
		});
		/** get an instance of the dycleaner object */
		dryCleanerData = new DryCleanerData();
		// Without extras the blank DryCleanerData created above stays in place.
		bundle = getIntent().getExtras();
		if (bundle != null)
			dryCleanerData = (DryCleanerData) bundle.getSerializable("dryCleanerObj");
		/** get current date */
		 Calendar c = Calendar.getInstance(); 
		 System.out.println("Current time => " + c.getTime());
		 // Today is formatted as dd-MM-yyyy for display, then parsed back and reformatted as
		 // yyyy-MM-dd for curdate. The round trip also sets c1 to midnight of today.
		 SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
		 String currentDate = df.format(c.getTime());
		 System.out.println(currentDate+"???");
		 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		 Calendar c1 = Calendar.getInstance();
		 try {
		 Date todayDate = df.parse(currentDate);
		 curdate = sdf.format(todayDate);
		 c1.setTime(sdf.parse(curdate));
		 } catch (ParseException e1) {
		    e1.printStackTrace();
		 }
		 // Moves c1 ahead by the cleaner's estimated day count; for example a count of 3 gives the
		 // date three calendar days later, rolling over month and year ends.
		 c1.add(Calendar.DATE, dryCleanerData.getEstimatedDay()); 
		 SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
		 String outputDate = sdf1.format(c1.getTime());
		 Date deliveryDate;
		// output holds the computed delivery date in server format; the booking request instead
		// converts getEstimateDate through convertDateDMY.
		try {
			deliveryDate = df.parse(outputDate);
			output = sdf.format(deliveryDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		 txtUserName.setText(Utils.getStringPreference("name", getApplicationContext()));
		 // Prefills the pickup and delivery address as "address, city, state" from saved
		 // preferences; the user may edit it before booking.
		 edtUserAddress.setText(Utils.getStringPreference("address", getApplicationContext())+", "
				 +Utils.getStringPreference("city", getApplicationContext())+", "
				 +Utils.getStringPreference("state", getApplicationContext()));
		txtBookingDate.setText(currentDate);
		txtDryCleanerName.setText(dryCleanerData.getLaundryName());
		// The delivery date shown comes from the cleaner data's own estimate string, not from the
		// date computed above.
		txtDeleiveryDate.setText(dryCleanerData.getEstimateDate());
		txtTotalAmount.setText(dryCleanerData.getTotalPrice());
		txtShippingAmount.setText(dryCleanerData.getShippingCharges());
		// Amount to pay is item total plus shipping, parsed as floats; for example "200" and "50"
		// show "250.0". Discount starts at 0 and net pay starts equal to amount to pay until the
		// tax response adds to it.
		if(dryCleanerData.getTotalPrice()!=null){
		txtAmountToPay.setText(""+
				(Float.parseFloat(dryCleanerData.getTotalPrice())+Float.parseFloat(dryCleanerData.getShippingCharges())));

			txtDiscountPay.setText("0");
			txtNetPay.setText(""
						+(Float.parseFloat(dryCleanerData.getTotalPrice())+Float.parseFloat(dryCleanerData.getShippingCharges())));
		}
		// Both spinners show the same time_slot array. A Spinner reports its initial selection to
		// its listener, so bookingTime defaults to the first slot without any user action.
		adapter = new ArrayAdapter<String>(this, R.layout.row_text_spinner,getResources().getStringArray(R.array.time_slot));
		spBookingTime.setAdapter(adapter);
		spBookingTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				bookingTime = parent.getItemAtPosition(pos).toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		// A fresh adapter is built for the delivery spinner, so the adapter field ends up
		// referring to this one.
		adapter = new ArrayAdapter<String>(this, R.layout.row_text_spinner,getResources().getStringArray(R.array.time_slot));
		spDeliveryTime.setAdapter(adapter);
		spDeliveryTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				deliveryTime = parent.getItemAtPosition(pos).toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		// Started last so that txtTotalAmount and txtAmountToPay already hold values when the
		// response handler parses them.
		performGetServiceTaxCall();
	}

	//Volley API integration for service tax
	private void performGetServiceTaxCall() {
		// GET request carrying a bearer token; a successful body has a boolean "status" and a data
		// object containing "serviceTax" as a percentage string.
		String url = Utility.BASE_URL+"servicetax/service_tax";
		JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET,url,null,
				new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.d("ss",response.toString());
				try {
					if(response.getBoolean("status")) {
						// Tax is a percentage of the item total only, not shipping; for example
						// total 200 at 18 gives 36.0, and net pay becomes amount to pay 250.0 plus
						// 36.0, which is 286.0.
						float percentage=Float.parseFloat(response.getJSONObject(Constants.DATA).getString("serviceTax"));
						totalAmount=Float.parseFloat(txtTotalAmount.getText().toString());
						finalAmount=totalAmount*percentage/100;
						txtTaxPay.setText(String.valueOf(finalAmount));
						txtNetPay.setText(String.valueOf(Float.parseFloat(txtAmountToPay.getText().toString())+finalAmount));
					}else{
						// When status is false the server's message is shown and the amounts are
						// left unchanged.
						Utils.showCustumToast(response.getString("message"),getApplicationContext());
					}
				} catch (JSONException | NumberFormatException e) {
					e.printStackTrace();
				}

			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network or HTTP failures are only logged, so net pay stays without tax.
				VolleyLog.d("ss", "Error: " + error.getMessage());
				if (error.networkResponse != null) {
				}

			}
		}) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type","application/json");
				String authToken = Utils.getStringPreference("access_token",getApplicationContext());
				headers.put("Authorization","Bearer "+authToken);
				return headers;
			}
		};
		// Queued on the app-wide Volley queue; Volley delivers the listeners on the main thread,
		// which is why they can touch views directly.
		VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(req);
	}

	private class GetDiscountValue extends AsyncTask<Void, Void, String> {
		ProgressDialog dialog = new ProgressDialog(TransactionDetailActvity.this, R.style.MyAlertDialogStyle);
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			return getDiscount();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();
			try {
				if (result != null) {
					try {
						jsonObject = new JSONObject(result);
						System.out.println(jsonObject);
						String jsonResult=jsonObject.getString(TAG_LIST);
						jsonObject=new JSONObject(jsonResult);
						int status=jsonObject.getInt(TAG_LIST_STATUS);
						if(status==1){
						JSONArray jsonArr=jsonObject.getJSONArray(TAG_DISCOUNT_LIST);
						if(jsonArr.length()>0){
							float percentage=Float.parseFloat(((JSONObject)jsonArr.get(0)).
									getString("service_tax"));
							totalAmount=Float.parseFloat(txtTotalAmount.getText().toString());
							finalAmount=totalAmount*percentage/100;
						}
							txtTaxPay.setText(String.valueOf(finalAmount));
							txtNetPay.setText(String.valueOf(Float.parseFloat(txtAmountToPay.getText().toString())+finalAmount));
						}else{
							jsonMsg=jsonObject.getString(TAG_LIST_MSG);
							Toast.makeText(TransactionDetailActvity.this, jsonMsg,
								Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						Toast.makeText(TransactionDetailActvity.this, getString(R.string.txt_address),
								Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
		
	private class SaveCouponDataToServer extends AsyncTask<Void, Void, String> {
		ProgressDialog dialog = new ProgressDialog(TransactionDetailActvity.this, R.style.MyAlertDialogStyle);
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(TransactionDetailActvity.this, R.style.MyAlertDialogStyle);
		    dialog.setMessage(getString(R.string.txt_dryclean));
		    dialog.setCancelable(false);
		    dialog.show();
		}
	
		@Override
		protected String doInBackground(Void... params) {
			return submitCouponDataToServer();
		}

	@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();
			try {
				if (result != null) {
					try {
						jsonObject = new JSONObject(result);
						System.out.println(jsonObject);
						String jsonResult=jsonObject.getString(TAG_LIST);
						jsonObject=new JSONObject(jsonResult);
						int status=jsonObject.getInt(TAG_LIST_STATUS);
						if(status==1){
						jsonMsg=jsonObject.getString(TAG_LIST_DISCOUNT);
							if(jsonObject.getString("discount_unit").equals("rs")){
								float flatDiscount=Float.parseFloat(jsonMsg);
								totalAmount=Float.parseFloat(txtTotalAmount.getText().toString());
								finalAmount=flatDiscount;
							}else{
								float percentage=Float.parseFloat(jsonMsg);
								totalAmount=Float.parseFloat(txtTotalAmount.getText().toString());
								finalAmount=totalAmount*percentage/100;
							}
						txtDiscountPay.setText(String.valueOf(finalAmount));
						Float netPay = Float.parseFloat(txtNetPay.getText().toString());
						txtNetPay.setText(String.valueOf(netPay-finalAmount));
						edtDiscountCounponNo.setEnabled(false);
						getDisCountButton.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Toast.makeText(getApplicationContext(), "Coupon code already applied \n" +
										" You have got discount of Rs."+finalAmount, Toast.LENGTH_LONG).show();
								
							}
						});
						Toast.makeText(getApplicationContext(), "\t\tCongratulation\n" +
								" You have got discount of Rs."+finalAmount, Toast.LENGTH_LONG).show();
							
						}else{
							jsonMsg=jsonObject.getString(TAG_LIST_MSG);
							Toast.makeText(TransactionDetailActvity.this, jsonMsg,
								Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						Toast.makeText(TransactionDetailActvity.this, getString(R.string.txt_address),
								Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private class SaveDataToServer extends AsyncTask<Void, Void, String> {
		ProgressDialog dialog = new ProgressDialog(TransactionDetailActvity.this, R.style.MyAlertDialogStyle);
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(TransactionDetailActvity.this, R.style.MyAlertDialogStyle);
		    dialog.setMessage(getString(R.string.txt_dryclean));
		    dialog.setCancelable(false);
		    dialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			return submitDataToServer();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();
			try {
				if (result != null) {
					try {
						jsonObject = new JSONObject(result);
						System.out.println(jsonObject);
						String jsonResult=jsonObject.getString(TAG_LIST);
						jsonObject=new JSONObject(jsonResult);
						if(jsonObject.getInt(TAG_LIST_STATUS)==1){
						jsonMsg=jsonObject.getString(TAG_LIST_MSG);
						deleteDataFromCart();
						Toast.makeText(TransactionDetailActvity.this, getString(R.string.txt_gender),
								Toast.LENGTH_SHORT).show();
						celarFields();
							Intent intent = new Intent(TransactionDetailActvity.this,HomeActivity.class);
						/** clear the activities above HomeActivity from the stack */
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
						}else{
							jsonMsg=jsonObject.getString(TAG_LIST_MSG);
							Toast.makeText(TransactionDetailActvity.this, jsonMsg,
								Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						Toast.makeText(TransactionDetailActvity.this, getString(R.string.txt_address),
								Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	
	}
	/**
	 * function method to handle all clicks
	 * 
	 * @param v
	 *            , parameter instance of view referring to all the view of the
	 *            screen
	 */
	public void myHandler(View v) {
		// Dispatches taps on the screen's buttons by view id.
		switch (v.getId()) {
		case R.id.btnBookNow:
			try {
				// Booking requires a non-empty address and a live connection; with no connection
				// only a toast is shown.
				if (Validation.hasText(edtUserAddress)) {
					boolean isInternetPresent = StatusCheckerUtility.isConnected(TransactionDetailActvity.this);
					if (isInternetPresent) {
						// Builds one JSON entry per cart row with clothId, serviceId and quantity,
						// keeping only rows whose count is above zero; for example counts 2, 0 and
						// 1 give two entries.
						liAddToCartModels = new ArrayList<AddToCartModel>();
						listCart = new JSONArray();
						liAddToCartModels = cartRepository.getAll();
						ListIterator<AddToCartModel> itr = liAddToCartModels
								.listIterator();
						AddToCartModel atcModel;
						while (itr.hasNext()) {
							atcModel = new AddToCartModel();
							atcModel = itr.next();
							JSONObject map = new JSONObject();
							 map.put("clothId", atcModel.getClothId());
							 map.put("serviceId", atcModel.getServiceId());
							 map.put("quantity", atcModel.getCount());
							if (atcModel.getCount()>0) {
								listCart.put(map);
							}
						}
						// With an empty cart, or with every count at zero, nothing is sent and no
						// message is shown.
						if(listCart.length()>0){
							// The address is captured at tap time and sent as picDelAddress.
							strAddress = edtUserAddress.getText().toString();
							performBookOrderCall();
						}
					} else {
						Utils.showCustumToast(getString(R.string.txt_internet),getApplicationContext());

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.btnCancel:
			finish();
			break;
		case R.id.btnGetDiscount:
			// Coupon lookup needs non-empty coupon text and a live connection.
			if (Validation.hasText(edtDiscountCounponNo)) {
				boolean isInternetPresent = StatusCheckerUtility.isConnected(TransactionDetailActvity.this);
				if (isInternetPresent) {
					performGetDiscountCall();
				}else{
					Toast.makeText(TransactionDetailActvity.this, getString(R.string.txt_internet),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
	}

	//Volley API integration for coupon discount
	private void performGetDiscountCall() {
		final String userId = Utils.getStringPreference("userId", getApplicationContext());
		final String coupanCode = edtDiscountCounponNo.getText().toString();
		// Only the coupon code is URL-encoded; the userId from preferences is appended as it is.
		String url = Utility.BASE_URL+"discount_with_coupan/coupon_discount?userId="+userId+"&couponCode="+Uri.encode(coupanCode);
		JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET,url,null,
				new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.d("ss",response.toString());
				try {
					if(response.getBoolean("status")) {
						JSONObject jsonObject = response.getJSONObject(Constants.DATA);
						String discountAmount = jsonObject.getString("discount");
						// A discountType of "rs" means a flat amount; any other type is treated as
						// a percentage of the item total. For example "30" flat gives 30.0, and
						// "10" on a total of 200 gives 20.0.
						if(jsonObject.getString("discountType").equals("rs")){
							float flatDiscount =Float.parseFloat(discountAmount);
							totalAmount=Float.parseFloat(txtTotalAmount.getText().toString());
							finalAmount=flatDiscount;
						}else{
							float percentage=Float.parseFloat(discountAmount);
							totalAmount=Float.parseFloat(txtTotalAmount.getText().toString());
							finalAmount=totalAmount*percentage/100;
						}
						txtDiscountPay.setText(String.valueOf(finalAmount));
						// Subtracts the discount from whatever net pay currently shows, which
						// includes tax once the tax response has arrived; for example 286.0 minus
						// 20.0 gives 266.0.
						Float netPay = Float.parseFloat(txtNetPay.getText().toString());
						txtNetPay.setText(String.valueOf(netPay-finalAmount));
						// Locks the coupon field, and setOnClickListener replaces any earlier
						// listener on the button, so later taps only repeat the applied-discount
						// toast instead of asking the server again.
						edtDiscountCounponNo.setEnabled(false);
						getDisCountButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Utils.showCustumToast(getString(R.string.coupon_already_applied_text) +finalAmount,getApplicationContext());
							}
						});
						Utils.showCustumToast(getString(R.string.coupon_applied_successfully) + finalAmount,getApplicationContext());
					}else{
						// A rejected coupon shows the server's message and leaves all amounts and
						// the field unchanged.
						Utils.showCustumToast(response.getString("message"),getApplicationContext());
					}
				} catch (JSONException | NumberFormatException e) {
					e.printStackTrace();
				}

			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				VolleyLog.d("ss", "Error: " + error.getMessage());
				if (error.networkResponse != null) {
				}

			}
		}) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type","application/json");
				String authToken = Utils.getStringPreference("access_token",getApplicationContext());
				headers.put("Authorization","Bearer "+authToken);
				return headers;
			}
		};
		VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(req);
	}

	private void performBookOrderCall() {
		// Disabled to block duplicate bookings; only the failure and network-error paths re-enable
		// it.
		findViewById(R.id.btnBookNow).setEnabled(false);
		// A saved edit-order id turns this booking into an update of that order; when it is null,
		// org.json's put removes the key, so no orderId is sent.
		final String orderId = Utils.getStringPreference(Constants.EDIT_ORDER_ID, getApplicationContext());
		String url = Utility.BASE_URL+"order/book_order";
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading_text));
        progressDialog.setCancelable(false);
        progressDialog.show();
		JSONObject jsonObject = new JSONObject();
		try {
            jsonObject.put("orderId", orderId);
			jsonObject.put("latitude", Utils.getStringPreference("latitude",getApplicationContext()));
			jsonObject.put("longitude", Utils.getStringPreference("longitude",getApplicationContext()));
			jsonObject.put("userCity", Utils.getStringPreference("userCity",getApplicationContext()));
			jsonObject.put("userId", Utils.getStringPreference("userId", getApplicationContext()));
			jsonObject.put("drycleanerId", dryCleanerData.getDryCleanerId());
			jsonObject.put("orderDate", curdate);
			jsonObject.put("pickupTime", bookingTime);
			// The cleaner's dd-MM-yyyy estimate is converted to yyyy-MM-dd, or to "Not Available"
			// if it cannot be parsed.
			jsonObject.put("deliveryDate", convertDateDMY(dryCleanerData.getEstimateDate()));
			jsonObject.put("deliveryTime", deliveryTime);
			// totalAmount is the final net pay text, after tax has been added and any discount
			// subtracted.
			jsonObject.put("totalAmount", txtNetPay.getText().toString());
			jsonObject.put("picDelAddress", strAddress);
			jsonObject.put("agencyId", dryCleanerData.getAgencyId());
			jsonObject.put("shippingCharge", dryCleanerData.getShippingCharges());
			jsonObject.put("array", listCart);
			try {
				// A coupon is sent only when the field has non-blank text; discountAmount is then
				// whatever the discount view shows.
				if(edtDiscountCounponNo.getText().toString().trim().length()>0){
					jsonObject.put("couponCode", edtDiscountCounponNo.getText().toString()); 
					jsonObject.put("discountAmount", txtDiscountPay.getText().toString()); 
				}else{
					jsonObject.put("couponCode", ""); 
					jsonObject.put("discountAmount", "0"); 
				}
			} catch (Exception e) {
				jsonObject.put("couponCode", ""); 
				jsonObject.put("discountAmount", ""); 
				e.printStackTrace();
			}
			try {
				jsonObject.put("taxAmount", txtTaxPay.getText().toString()); 
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST,url,jsonObject,
				new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.d("ss",response.toString());
				try {
					// On success the local cart is emptied, a booked or updated toast is chosen by
					// whether an edit id existed, and the edit id is reset to null so the next
					// booking starts fresh.
					if(response.getBoolean("status")) {
						deleteDataFromCart();
						if(orderId == null){
							Utils.showCustumToast(getString(R.string.txt_order_booked),getApplicationContext());
						}else {
							Utils.showCustumToast(getString(R.string.txt_order_updated),getApplicationContext());
						}
						celarFields();
						Utils.saveStringPreferences(Constants.EDIT_ORDER_ID,null,getApplicationContext());
						Intent intent = new Intent(TransactionDetailActvity.this,HomeActivity.class);
						/** clear the activities above HomeActivity from the stack */
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
                        progressDialog.dismiss();
                        finish();
					}else{
						// A refused booking re-enables Book Now and shows the server's message so
						// the user can retry.
						findViewById(R.id.btnBookNow).setEnabled(true);
                        progressDialog.dismiss();
						Utils.showCustumToast(response.getString("message"),getApplicationContext());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Any Volley error dismisses the progress dialog, re-enables Book Now and shows
				// the no-internet message.
				VolleyLog.d("ss", "Error: " + error.getMessage());
                progressDialog.dismiss();
				findViewById(R.id.btnBookNow).setEnabled(true);
				Utils.showCustumToast(getString(R.string.txt_internet),getApplicationContext());

				if (error.networkResponse != null) {
				}

			}
		}) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type","application/json");
				String authToken = Utils.getStringPreference("access_token",getApplicationContext());
				headers.put("Authorization","Bearer "+authToken);
				return headers;
			}
		};
		VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(req);
	}

	@Override
	public void onClick(View v) {
		// Only a click reported for the coupon field does anything here: it clears that field's
		// error.
		switch (v.getId()) {
		case R.id.edtDiscountCounponNo:
			edtDiscountCounponNo.setError(null);
			break;
		}
	}

	private String submitDataToServer() {
		return null;
	}

	private String getDiscount() {
		return null;
	}

	private String submitCouponDataToServer() {
		return null;
	}

	/** function to clear fields after senging the data to the server */
	public void celarFields() {
		// Resets the form's displayed values and returns both spinners to the first time slot
		// before leaving the screen.
		txtUserName.setText("");
		txtDryCleanerName.setText("");
		txtDryCelanerAddress.setText("");
		txtBookingDate.setText("");
		spBookingTime.setSelection(0);
		txtDeleiveryDate.setText("");
		spDeliveryTime.setSelection(0);
		txtTotalAmount.setText("");
		edtUserAddress.setText("");
		edtUserAddress.setError(null);
		edtDiscountCounponNo.setText("");
		txtAmountToPay.setText("");
		txtShippingAmount.setText("");
	}

	public void deleteDataFromCart() {
		// Deletes every row that getAll returns, one at a time through the repository, so the cart
		// is empty after a successful booking.
		liAddToCartModels = new ArrayList<AddToCartModel>();
		liAddToCartModels = cartRepository.getAll();
		ListIterator<AddToCartModel> itr = liAddToCartModels.listIterator();
		AddToCartModel atcModel;
		while (itr.hasNext()) {
			atcModel = new AddToCartModel();
			atcModel = itr.next();
			System.out.println(atcModel.getId()+"???");
			cartRepository.delete(atcModel);

		}
	}

	@SuppressLint("SimpleDateFormat")
	public String convertDateDMY(String dateString) {
		// Converts dd-MM-yyyy to yyyy-MM-dd; on any parse failure, including null input, the
		// printed trace is followed by a return of "Not Available".
		String strDate = "Not Available";
		SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
		SimpleDateFormat dfoutput = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			date = df.parse(dateString);
			strDate = dfoutput.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strDate;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The Up button opens the dry cleaners list explicitly and finishes this screen, rather
		// than relying on the back stack.
		switch (item.getItemId()) {
			case android.R.id.home:
				// up button clicked; go back to the dry cleaners list
				Intent dryCleanersIntent = new Intent(this, DryCleanersListActivity.class);
				startActivity(dryCleanersIntent);
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onBackPressed() {
		// Back also opens the dry cleaners list after the default handling, so the user always
		// lands on that list.
		super.onBackPressed();
		Intent dryCleanersIntent = new Intent(this, DryCleanersListActivity.class);
		startActivity(dryCleanersIntent);
		finish();
	}
}
