/*
 * Finds dry cleaners that can handle the items in the user's cart and shows them in an expandable
 * list. onCreate loads cart rows from CartRepository and turns each row with a positive count into
 * a JSON entry in listCart. If the device is online, it posts listCart with the stored location
 * and city through Volley, and parseDrycleanerListResposnce turns the reply into GroupItem and
 * ChildItem objects that ExampleAdapter renders. Each group row lets the user expand per-cloth
 * prices, open a detail screen or book; booking depends on a stored registration flag. The
 * multipart AsyncTask fills the same items list from a reply with different key names, and the
 * call button asks for CALL_PHONE before dialling.
 */
package com.dalnerix.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lanvavex.adapter.DryCleanerListAdapter;
import com.lanvavex.model.AddToCartModel;
import com.lanvavex.model.DryCleanerData;
import com.lanvavex.model.VolleySingleton;
import com.lanvavex.repository.CartRepository;
import com.lanvavex.utility.JsonLib;
import com.lanvavex.utility.StatusCheckerUtility;
import com.lanvavex.utility.SystemUtils;
import com.lanvavex.utility.Utility;
import com.lanvavex.utility.Utils;
import com.lanvavex.view.AnimatedExpandableListView;
import com.dalnerix.R;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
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
import org.json.JSONStringer;

/**
 * Lint is silenced for inflating the offline dialog with a null root and for building
 * SimpleDateFormat without a locale in calculateEstimatedDate.
 */
@SuppressLint({ "InflateParams", "SimpleDateFormat" })
public class DryCleanersListActivity extends AppCompatActivity {

	ActionBar actionBar;
	// Agency key read by the Volley parser; the multipart parser reads "agency_id" instead.
	private static final String TAG_AGENCY_ID = "agencyId";


	DryCleanerListAdapter dryCleanerListAdapter;
	ArrayList<DryCleanerData> listDryCleaner;
	ArrayList<DryCleanerData> arrCleanerDatas;
	// Cart entries of the form {clothId, serviceId, quantity}, filled in onCreate and sent as the
	// body payload by both request paths; if it is empty, no request is made.
	JSONArray listCart;
	String jsonString;
	List<AddToCartModel> liAddToCartModels;
	Bundle bundle;

	// Response entity of the multipart post, read into a string in submitDataToServer.
	HttpEntity resEntity;
	// Reused in onPostExecute: it first holds the outer reply, then the object parsed from the
	// "posts" value.
	JSONObject jsonObject;
	private LinearLayout layoutCall;
	// Holds the drycleanerList array of the multipart reply while it is parsed.
	JSONArray jsonArray;
	private static final String TAG_TOTAL_PRICE = "totalPrice";
	// Sent as the value of the "a" form part to name the server action.
	private static final String TAG_PARAM_METHOD = "FindDrycleaner";
	private static final String TAG_PARAM_A = "a";
	private static final String TAG_PARAM_LAT = "latitude";
	private static final String TAG_PARAM_LON = "longitude";
	private static final String TAG_PARAM_CITY = "users_city";
	// Serves both as the multipart part name and as the key of the wrapping JSON object inside
	// that part.
	private static final String TAG_PARAM_ARRAY = "array";
	String jsonMsg;
	private static final String TAG_LIST_DRYCLEANER = "drycleanerList";
	private static final String TAG_DRYCLEANER_ID = "drycleanerId";
	private static final String TAG_LAUNDRY_NAME = "laundryName";
	private static final String TAG_DISTANCE = "distance";
	private static final String TAG_SHIPPING = "shippingCharge";
	private static final String TAG_ESTIMATED_DAY = "estimatedDay";
	private static final String TAG_RATING = "rating";
	private static final String TAG_PARAM_USER_ID = "user_id";
	// Multipart reply keys: "posts" holds the payload, whose "status" and "message" steer the
	// result.
	private static final String TAG_LIST = "posts";
	private static final String TAG_LIST_STATUS = "status";
	private static final String TAG_LIST_MSG = "message";
	// Opened in onCreate; a SQLException there is only logged, so the field can stay null.
	CartRepository cartRepository;

	private AnimatedExpandableListView exListView;
	private Toolbar toolBar;
	// Refreshed from preferences on every Book click rather than read once.
	private boolean isRegistered = false;

	// Used only by the legacy multipart request
	String url;
	// Source of the "lat", "lon" and "userSelectedCity" values for the multipart request; the
	// Volley path reads its values through Utils instead.
	SharedPreferences loginPref;

	// Posts the cart as a multipart form off the main thread, then parses the reply on the main
	// thread. onPreExecute shows a blocking dialog, doInBackground returns the raw body or null,
	// and onPostExecute closes the dialog and rebuilds the list.
	private class SaveDataToServer extends AsyncTask<Void, Void, String> {
		/**
		 * A new dialog replaces this one in onPreExecute, so the dialog shown is the same one
		 * dismissed in onPostExecute.
		 */
		ProgressDialog dialog = new ProgressDialog(
				DryCleanersListActivity.this, R.style.MyAlertDialogStyle);;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(DryCleanersListActivity.this,
					R.style.MyAlertDialogStyle);
			dialog.setMessage(getString(R.string.txt_dryclean));
			// Not cancelable, so the dialog stays until onPostExecute dismisses it.
			dialog.setCancelable(false);
			dialog.show();
		};

		@Override
		protected String doInBackground(Void... params) {
			// Blocking network work on the worker thread; a null result means the request failed.
			String result = submitDataToServer();
			System.out.println(result + "///////");

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Dismissed before parsing so the dialog closes on every outcome; with a null result
			// nothing else changes on screen.
			dialog.dismiss();
			if (result != null) {
				try {


					try {
						// Fresh lists, so a second run does not append to groups from an earlier
						// reply.
						arrCleanerDatas = new ArrayList<DryCleanerData>();
						items = new ArrayList<GroupItem>();

						jsonObject = new JSONObject(result);
						System.out.println(jsonObject);
						// The "posts" value is read as a string and parsed again, so the status
						// and list come from this inner object.
						String jsonResult = jsonObject.getString(TAG_LIST);
						jsonObject = new JSONObject(jsonResult);

						// Status 1 carries the list; any other value shows the server message and
						// closes the screen.
						if (jsonObject.getInt(TAG_LIST_STATUS) == 1) {
							jsonArray = jsonObject
									.getJSONArray(TAG_LIST_DRYCLEANER);
							for (int i = 0; i < jsonArray.length(); i++) {

								GroupItem groupItem = new GroupItem();
								JSONObject jObj = jsonArray.getJSONObject(i);

								DryCleanerData dryCleanerData = new DryCleanerData();

								// This reply uses snake_case keys, unlike the camelCase keys read
								// by parseDrycleanerListResposnce.
								dryCleanerData
								.setDryCleanerId(jObj
										.getInt("drycleaner_id"));
								dryCleanerData.setLaundryName(jObj
										.getString("laundry_name"));
								dryCleanerData.setLaundryDistance(jObj
										.getString(TAG_DISTANCE));
								dryCleanerData.setShippingCharges(jObj
										.getString("shipping_charge"));
								// The day count becomes a calendar date string; for example, 3
								// becomes the date three days from today.
								dryCleanerData
								.setEstimateDate(calculateEstimatedDate(jObj
										.getInt("estimated_day")));
								if (jObj.getString(TAG_RATING) != null) {
									dryCleanerData.setRating(jObj
											.getString(TAG_RATING));
								} else {
									dryCleanerData.setRating("Not Available");
								}
								try {
									// An explicit JSON null comes back from getString as the text
									// "null" and maps to agency id 0; a missing key throws, which
									// is caught below and leaves the agency id unset.
									if (jObj.getString("agency_id").equals(
											"null")) {
										dryCleanerData.setAgencyId(0);
									} else {
										dryCleanerData.setAgencyId(jObj
												.getInt("agency_id"));
									}

								} catch (Exception e) {
									e.printStackTrace();
								}
								// The total price is kept as the server's string and shown as is.
								dryCleanerData.setTotalPrice(jObj
										.getString("TotalPrice"));
								groupItem.dryCleanerData = dryCleanerData;

								JSONArray childJsonArray = jObj
										.getJSONArray("pricePerCloth");

								// Each pricePerCloth entry becomes one child row under this
								// cleaner.
								for (int j = 0; j < childJsonArray.length(); j++) {
									JSONObject childObj = childJsonArray
											.getJSONObject(j);

									ChildItem child = new ChildItem();
									child.clothId = childObj
											.getString("clothCatId");
									child.clothName = childObj
											.getString("clothCatName");
									child.price = childObj
											.getString("totalQuotePerService");
									child.normalPrice = childObj
											.getString("normalPrice");

									groupItem.childItems.add(child);
								}
								items.add(groupItem);

							}

						} else {
							jsonMsg = jsonObject.getString(TAG_LIST_MSG);
							Toast.makeText(DryCleanersListActivity.this,
									jsonMsg, Toast.LENGTH_SHORT).show();
							finish();
						}
					} catch (JSONException e) {
						Toast.makeText(DryCleanersListActivity.this,
								getString(R.string.txt_boooking_date),
								Toast.LENGTH_SHORT).show();
						e.printStackTrace();
						finish();
					}
					// Reached both after the status branch and after a caught JSON error, so the
					// adapter gets whatever groups were added up to that point.
					adapter = new ExampleAdapter(DryCleanersListActivity.this);

					adapter.setData(items);

					// Looked up again and given the new adapter, which replaces any earlier one.
					exListView = (AnimatedExpandableListView) findViewById(R.id.listView);

					exListView.setAdapter(adapter);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(DryCleanersListActivity.this,
							getString(R.string.txt_boooking_date),
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();
					finish();
				}

			}
		}

		/**
		 * Builds a browser-compatible multipart form with the action name, latitude, longitude,
		 * city and the cart JSON, posts it and returns the body; any exception is logged and null
		 * is returned.
		 */
		private String submitDataToServer() {
			String response_str = null;
			try {
				// Create the HTTP req
				Log.e("GAYA", "Starting Http File Sending to URL");

				HttpClient client = new DefaultHttpClient();

				HttpPost post = new HttpPost(url);
				// Create MultiPart Entity instance for Post Method
				MultipartEntity reqEntity = new MultipartEntity(
						HttpMultipartMode.BROWSER_COMPATIBLE);

				// Produces {"array": [...]}, with JsonLib writing listCart into the stringer
				// between object() and endObject().
				JSONStringer stringer = new JSONStringer();
				stringer.object();
				stringer.key(TAG_PARAM_ARRAY);
				JsonLib.toJSON(listCart, stringer);
				stringer.endObject();

				System.out.println(stringer.toString());
				// Add Parameter To Sent in the Request
				reqEntity.addPart(TAG_PARAM_A, new StringBody(TAG_PARAM_METHOD));
				reqEntity
				.addPart(TAG_PARAM_LAT,
						new StringBody(loginPref.getString("lat", null)));
				// Add Parameter To Sent in the Request
				reqEntity
				.addPart(TAG_PARAM_LON,
						new StringBody(loginPref.getString("lon", null)));
				// Add Parameter To Sent in the Request
				reqEntity.addPart(TAG_PARAM_CITY, new StringBody(String.valueOf(loginPref.getString("userSelectedCity", "")))
						);

				// Add Parameter To Sent in the Request
				reqEntity.addPart(TAG_PARAM_ARRAY, new StringBody(stringer
						.toString()));

				// The entity must be attached before execute or the post would go out without form
				// parts.
				post.setEntity(reqEntity);

				// Receive the response

				HttpResponse response = client.execute(post);

				resEntity = response.getEntity();

				// Reads the whole reply body into one string for onPostExecute.
				response_str = EntityUtils.toString(resEntity);

				System.out.println(response_str);
			} catch (Exception ex) {
				Log.e("Debug", "error: " + ex.getMessage(), ex);
			}
			return response_str;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById, or the lookups return null.
		setContentView(R.layout.activity_drycleaners_list);
		exListView = (AnimatedExpandableListView) findViewById(R.id.listView);
		toolBar = (Toolbar) findViewById(R.id.toolbar_view);

		layoutCall = (LinearLayout) findViewById(R.id.layout_call);
		layoutCall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// On Android 6.0 and later this only requests CALL_PHONE with code 124, and
				// dialling happens in onRequestPermissionsResult. On older versions the permission
				// is granted at install time, so the call intent starts directly.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					ActivityCompat.requestPermissions(DryCleanersListActivity.this,
							new String[]{Manifest.permission.CALL_PHONE},
							124);
				}else {
					Intent in = new Intent(Intent.ACTION_CALL, Uri.parse("tel:+915550000000"));
					try {
						startActivity(in);
					} catch (ActivityNotFoundException ex) {
						Toast.makeText(getApplicationContext(), "yourActivity is not founded", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});


		// The toolbar must become the action bar before getSupportActionBar is used.
		setSupportActionBar(toolBar);
		// The up arrow is handled in onOptionsItemSelected, which returns to the cart screen.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("DryCleaners");

		try {
			cartRepository = new CartRepository(this);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// These starting values are replaced by the repository result on the next use.
		liAddToCartModels = new ArrayList<AddToCartModel>();
		listCart = new JSONArray();
		listFinal = new ArrayList<HashMap<String, Object>>();

		liAddToCartModels = cartRepository.getAll();

		// An empty cart shows a toast, and listCart stays empty, so no request is sent.
		if (liAddToCartModels.size() > 0) {
			for (ListIterator<AddToCartModel> itr = liAddToCartModels
					.listIterator(); itr.hasNext();) {
				AddToCartModel atcModel = itr.next();

				// One JSON object per cart row, with keys that match what the server expects in
				// dryCleanerParamsBeans.
				JSONObject map = new JSONObject();
				try {
					map.put("clothId", atcModel.getClothId());
					map.put("serviceId", atcModel.getServiceId());
					map.put("quantity", atcModel.getCount());
				} catch (JSONException e) {
					e.printStackTrace();
				}
                // Rows with zero count are skipped; for example, rows with counts 2, 0 and 1 give
                // a listCart of length 2.
                if (atcModel.getCount() > 0) {
                    listCart.put(map);
                }
			}
		} else {
            Utils.showCustumToast(getString(R.string.txt_data_not_available),getApplicationContext());
		}
		// The network call runs only if at least one item has a positive quantity; offline, a
		// non-cancelable dialog appears whose only button closes the screen.
		if (listCart.length() > 0) {
			if (StatusCheckerUtility.isConnected(this)) {
				performFindDryCleanersCall();
			} else {
				final Dialog dialog = new Dialog(this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				LayoutInflater inflater = (LayoutInflater) this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View layout = inflater.inflate(R.layout.custom_dialog, null,
						false);

				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.setContentView(layout);
				dialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(Color.TRANSPARENT));
				dialog.getWindow().setGravity(Gravity.CENTER);
				// The width is fixed at 300 pixels and the height wraps the content.
				dialog.getWindow().setLayout(300, WindowManager.LayoutParams.WRAP_CONTENT);
				TextView txtNoData = (TextView) dialog
						.findViewById(R.id.textName);
				txtNoData.setText(getString(R.string.txt_internet));
				// The only way out of the offline dialog is this button, which also finishes the
				// activity.
				Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
				btnYes.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						finish();
					}
				});
				dialog.show();
			}
		}

	}

	// Posts the location, city and cart as JSON through Volley and keeps a progress dialog up
	// until a callback arrives. A true status leads to parseDrycleanerListResposnce with the
	// "list" array; a false status shows the server message.
	private void performFindDryCleanersCall() {
		// This local url shadows the field, which this path never uses.
		String url = Utility.BASE_URL + "drycleaner/find_drycleanr_id";
		final ProgressDialog pDialog;
		pDialog = new ProgressDialog(this);
		pDialog.setMessage(getString(R.string.loading_text));
		pDialog.setCancelable(false);
		pDialog.show();
		JSONObject jsonObject = new JSONObject();

		try {

			// Reads the "latitude", "longitude" and "userCity" preferences through Utils, not the
			// loginPref keys used by the multipart path.
			jsonObject.put("latitude",
					Utils.getStringPreference("latitude", getApplicationContext()));
			jsonObject.put("longitude",
					Utils.getStringPreference("longitude", getApplicationContext()));
			jsonObject.put("userCity",
					Utils.getStringPreference("userCity",
							getApplicationContext()));
			// The whole cart array goes under dryCleanerParamsBeans.
			jsonObject.put("dryCleanerParamsBeans", listCart);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url,
				jsonObject, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.d("ss", response.toString());
						// Dismissed first in both callbacks, so the dialog closes whether or not
						// parsing succeeds.
						pDialog.dismiss();

						try {
							// Status is a boolean here, while the multipart reply uses an integer;
							// on false the existing list is left as it is.
							if (response.getBoolean("status")) {

								parseDrycleanerListResposnce(response.getJSONArray("list"));

							}else {
								Utils.showCustumToast(response.getString("message"),getApplicationContext());
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Errors are only logged and the dialog closed; the user sees no message.
				VolleyLog.d("ss", "Error: " + error.getMessage());
				pDialog.dismiss();
				if (error.networkResponse != null) {

				}
			}
		}) {

			/**
			 * Passing some request headers
			 */
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// The bearer token is read from preferences each time the headers are built, so a
				// refreshed token is picked up.
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json");
				String authToken = Utils.getStringPreference(
						"access_token", getApplicationContext());
				headers.put("Authorization", "Bearer " + authToken);
				return headers;
			}

		};

		// Queued on the shared Volley queue; this method returns at once, and the result arrives
		// in the listeners.
		VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(
				req);
	}

	// Group list shared with the adapter and read by the Book handlers by position; each parse
	// replaces it with a new list.
	List<GroupItem> items= null;

	// Converts each JSON object into a GroupItem holding a DryCleanerData and its per-cloth
	// children, then installs a new adapter. A JSON error shows a toast and finishes, but the
	// groups parsed before the error are still handed to the adapter.
	private void parseDrycleanerListResposnce(JSONArray jsonArray) {
		try {
			arrCleanerDatas = new ArrayList<DryCleanerData>();
			items = new ArrayList<GroupItem>();
			for (int i = 0; i < jsonArray.length(); i++) {
				GroupItem groupItem = new GroupItem();
				JSONObject jObj = jsonArray.getJSONObject(i);
				DryCleanerData dryCleanerData = new DryCleanerData();
				// The Volley reply uses camelCase keys such as drycleanerId and laundryName.
				dryCleanerData.setDryCleanerId(jObj.getInt(TAG_DRYCLEANER_ID));
				dryCleanerData.setLaundryName(jObj.getString(TAG_LAUNDRY_NAME));
				dryCleanerData.setLaundryDistance(jObj.getString(TAG_DISTANCE));
				dryCleanerData
						.setShippingCharges(jObj.getString(TAG_SHIPPING));
				dryCleanerData.setEstimateDate(calculateEstimatedDate(jObj
						.getInt(TAG_ESTIMATED_DAY)));
				if (jObj.getString(TAG_RATING) != null) {
					dryCleanerData.setRating(jObj.getString(TAG_RATING));
				} else {
					dryCleanerData.setRating("Not Available");
				}
				try {
					// Same null handling as the multipart path: the text "null" maps to 0, and a
					// missing key is caught and logged.
					if (jObj.getString(TAG_AGENCY_ID).equals("null")) {
						dryCleanerData.setAgencyId(0);
					} else {
						dryCleanerData.setAgencyId(jObj.getInt(TAG_AGENCY_ID));
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				dryCleanerData.setTotalPrice(jObj.getString(TAG_TOTAL_PRICE));
				groupItem.dryCleanerData = dryCleanerData;

				// Child entries here use the clothId and clothName keys.
				JSONArray childJsonArray = jObj.getJSONArray("pricePerCloth");

				for (int j = 0; j < childJsonArray.length(); j++) {
					JSONObject childObj = childJsonArray.getJSONObject(j);

					ChildItem child = new ChildItem();
					child.clothId = childObj.getString("clothId");
					child.clothName = childObj.getString("clothName");
					child.price = childObj.getString("totalQuotePerService");
					child.normalPrice = childObj.getString("normalPrice");

					groupItem.childItems.add(child);
				}
				items.add(groupItem);
			}
		} catch (JSONException e) {
			Toast.makeText(DryCleanersListActivity.this,
					getString(R.string.txt_dry_Cleaners), Toast.LENGTH_SHORT)
					.show();
			e.printStackTrace();
			finish();
		}
		adapter = new ExampleAdapter(DryCleanersListActivity.this);

		adapter.setData(items);

		exListView = (AnimatedExpandableListView) findViewById(R.id.listView);

		exListView.setAdapter(adapter);
	}

	// One cleaner row and its price rows; childItems starts empty, so a cleaner without prices has
	// no children to expand.
	private static class GroupItem {
		DryCleanerData dryCleanerData;
		List<ChildItem> childItems = new ArrayList<ChildItem>();
	}

	// Prices stay strings and are shown verbatim.
	private static class ChildItem {
		String clothName;
		String clothId;
		String price;
		String normalPrice;
	}

	// View references cached in the tag of a recycled group row, so the lookups run only once per
	// inflated view.
	private static class GroupHolder {
		RelativeLayout relView;
		TextView txtName;
		TextView txtEstimatedDays;
		TextView txtRupees;
		ImageView rating1;
		ImageView rating2;
		ImageView rating3;
		ImageView rating4;
		ImageView rating5;
		Button btnTransDetail;
		Button btnBook;
	}

	private static class ChildHolder {
		TextView textClothInfo;
		TextView textTotalPrice;
	}

	List<HashMap<String, Object>> listFinal;

	// Two-level adapter over the list given to setData, which must be called before the adapter is
	// attached because every count and get method reads items.
	private class ExampleAdapter extends
			AnimatedExpandableListView.AnimatedExpandableListAdapter {
		private LayoutInflater inflater;

		private List<GroupItem> items;

		public ExampleAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public void setData(List<GroupItem> items) {
			this.items = items;

		}

		@Override
		public ChildItem getChild(int groupPosition, int childPosition) {
			// Group and child positions index straight into the lists; the ids returned below are
			// those same positions.
			return items.get(groupPosition).childItems.get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		/**
		 * Builds a price row: for example, clothName "Shirt", normalPrice "20" and price "60" show
		 * as "Shirt  (@ <rs> 20)" and "<rs> 60", where <rs> is the rs string resource.
		 */
		@Override
		public View getRealChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ChildHolder holder;
			ChildItem item = getChild(groupPosition, childPosition);

			// Inflates only when there is no recycled view; otherwise it reuses the holder stored
			// in the tag.
			if (convertView == null) {
				holder = new ChildHolder();
				convertView = inflater.inflate(R.layout.list_item, parent,
						false);
				holder.textClothInfo = (TextView) convertView
						.findViewById(R.id.textClothInfo);
				holder.textTotalPrice = (TextView) convertView
						.findViewById(R.id.textTotalPrice);

				convertView.setTag(holder);
			} else {
				holder = (ChildHolder) convertView.getTag();
			}

			holder.textClothInfo.setText(item.clothName + "  (@ "
					+ getResources().getString(R.string.rs) + " "
					+ item.normalPrice + ")");
			holder.textTotalPrice.setText(getResources()
					.getString(R.string.rs) + " " + item.price);

			return convertView;
		}

		@Override
		public int getRealChildrenCount(int groupPosition) {
			return items.get(groupPosition).childItems.size();
		}

		@Override
		public GroupItem getGroup(int groupPosition) {
			return items.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return items.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public boolean hasStableIds() {

			return true;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupHolder holder;
			if (convertView == null) {
				holder = new GroupHolder();
				convertView = inflater
						.inflate(R.layout.group_item, parent, false);
				holder.relView = (RelativeLayout) convertView
						.findViewById(R.id.relView);
				holder.txtName = (TextView) convertView
						.findViewById(R.id.txtDryClenaerName);
				holder.txtEstimatedDays = (TextView) convertView
						.findViewById(R.id.txtEstimatedDays);
				holder.txtRupees = (TextView) convertView
						.findViewById(R.id.txtRupees);

				holder.rating1 = (ImageView) convertView
						.findViewById(R.id.starFirst);
				holder.rating2 = (ImageView) convertView
						.findViewById(R.id.starSecond);
				holder.rating3 = (ImageView) convertView
						.findViewById(R.id.starThird);
				holder.rating4 = (ImageView) convertView
						.findViewById(R.id.starFourth);
				holder.rating5 = (ImageView) convertView
						.findViewById(R.id.starFifth);
				holder.btnTransDetail = (Button) convertView
						.findViewById(R.id.BtnTransactionInfo);
				holder.btnBook = (Button) convertView
						.findViewById(R.id.btnBook);

				convertView.setTag(holder);
			} else {
				holder = (GroupHolder) convertView.getTag();
			}

			// Listeners and the button tag are set again on every bind, because a recycled view
			// still carries the ones from its previous group.
			final GroupItem grpItem = getGroup(groupPosition);
			holder.btnTransDetail.setTag(groupPosition);
			holder.txtRupees.setText((grpItem.dryCleanerData.getTotalPrice()));
			holder.txtName.setText(grpItem.dryCleanerData.getLaundryName()
					.toUpperCase());
			holder.txtEstimatedDays.setText("Estimated Date  "
					+ SystemUtils.formatDate(grpItem.dryCleanerData.getEstimateDate()));
			holder.txtName.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intentDetail = new Intent(
							DryCleanersListActivity.this,
							DryCleanerDetailActivity.class);
					intentDetail
					.putExtra("dryCleanerId",
							grpItem.dryCleanerData
							.getDryCleanerId());
					// The detail screen is started for a result with request code 127 and slides
					// in from the right.
					startActivityForResult(intentDetail, 127);
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
				}
			});

			// A rating of "null" or "Not Available" shows five off-white stars. Otherwise the
			// value is parsed and truncated: 3.7 gives three blue and two off-white stars, and 0.5
			// or 6 falls to the default of all off-white.
			if ((grpItem.dryCleanerData.getRating().equals("null"))
					|| grpItem.dryCleanerData.getRating().equalsIgnoreCase(
					"Not Available")) {
				holder.rating1.setImageResource(R.drawable.offwhite_star);
				holder.rating2.setImageResource(R.drawable.offwhite_star);
				holder.rating3.setImageResource(R.drawable.offwhite_star);
				holder.rating4.setImageResource(R.drawable.offwhite_star);
				holder.rating5.setImageResource(R.drawable.offwhite_star);

			} else {

				float rating = Float
						.parseFloat(grpItem.dryCleanerData.getRating());
				switch ((int) rating) {
				case 1:
					holder.rating1.setImageResource(R.drawable.blue_star);
					holder.rating2.setImageResource(R.drawable.offwhite_star);
					holder.rating3.setImageResource(R.drawable.offwhite_star);
					holder.rating4.setImageResource(R.drawable.offwhite_star);
					holder.rating5.setImageResource(R.drawable.offwhite_star);
					break;
				case 2:
					holder.rating1.setImageResource(R.drawable.blue_star);
					holder.rating2.setImageResource(R.drawable.blue_star);
					holder.rating3.setImageResource(R.drawable.offwhite_star);
					holder.rating4.setImageResource(R.drawable.offwhite_star);
					holder.rating5.setImageResource(R.drawable.offwhite_star);
					break;
				case 3:
					holder.rating1.setImageResource(R.drawable.blue_star);
					holder.rating2.setImageResource(R.drawable.blue_star);
					holder.rating3.setImageResource(R.drawable.blue_star);
					holder.rating4.setImageResource(R.drawable.offwhite_star);
					holder.rating5.setImageResource(R.drawable.offwhite_star);
					break;
				case 4:
					holder.rating1.setImageResource(R.drawable.blue_star);
					holder.rating2.setImageResource(R.drawable.blue_star);
					holder.rating3.setImageResource(R.drawable.blue_star);
					holder.rating4.setImageResource(R.drawable.blue_star);
					holder.rating5.setImageResource(R.drawable.offwhite_star);
					break;

				case 5:
					holder.rating1.setImageResource(R.drawable.blue_star);
					holder.rating2.setImageResource(R.drawable.blue_star);
					holder.rating3.setImageResource(R.drawable.blue_star);
					holder.rating4.setImageResource(R.drawable.blue_star);
					holder.rating5.setImageResource(R.drawable.blue_star);
					break;

				default:
					holder.rating1.setImageResource(R.drawable.offwhite_star);
					holder.rating2.setImageResource(R.drawable.offwhite_star);
					holder.rating3.setImageResource(R.drawable.offwhite_star);
					holder.rating4.setImageResource(R.drawable.offwhite_star);
					holder.rating5.setImageResource(R.drawable.offwhite_star);
					break;
				}
			}
			holder.btnTransDetail.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tag holds the Integer group position set during the last bind, so the
					// toggle acts on the group this row now shows.
					Button btnTransDetail = (Button) v;
					if (btnTransDetail != null) {
						if (exListView.isGroupExpanded((Integer) btnTransDetail
								.getTag())) {
							exListView
							.collapseGroupWithAnimation((Integer) btnTransDetail
									.getTag());
						} else {
							exListView
							.expandGroupWithAnimation((Integer) btnTransDetail
									.getTag());
						}
					}
				}
			});
			holder.btnBook.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A registered user goes to the transaction screen with this cleaner's data,
					// and this activity finishes. Otherwise an alert offers registration, which
					// opens RegisterActivity with the same data and keeps this screen open.
					isRegistered = Utils.getBooleanPreference("isRegistered",
							getApplicationContext());
					if (isRegistered == true) {
						Intent intentBook = new Intent(
								DryCleanersListActivity.this,
								TransactionDetailActvity.class);
						// The DryCleanerData object travels as an intent extra, so it must be a
						// serializable or parcelable type.
						intentBook.putExtra("dryCleanerObj",
								items.get(groupPosition).dryCleanerData);
						startActivity(intentBook);
						overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_left);
						finish();
					} else {
						new AlertDialog.Builder(DryCleanersListActivity.this,
								R.style.MyAlertDialogStyle)
						.setTitle(getString(R.string.alert))
						.setMessage(
								getString(R.string.not_registered_yet_text_alert))
								.setIcon(R.drawable.info)
								.setCancelable(false)
								.setPositiveButton(android.R.string.yes,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												Intent intentRegister = new Intent(
														DryCleanersListActivity.this,
														RegisterActivity.class);
												intentRegister
												.putExtra(
														"dryCleanerObj",
														items.get(
																groupPosition).dryCleanerData);
												startActivity(intentRegister);
												overridePendingTransition(
														R.anim.slide_in_right,
														R.anim.slide_out_left);
											}
										})

										.setNegativeButton(
												android.R.string.cancel,
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
													}
												}).show();
					}
				}
			});
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int arg0, int arg1) {
			return true;
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// An interrupted permission request delivers no results
		if (grantResults.length == 0) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			return;
		}
		// Only the first result is checked because only one permission was requested. The denied
		// case has no break, so it falls through to default and goes to the superclass.
		switch (grantResults[0]) {
			case PackageManager.PERMISSION_GRANTED: {
				Intent in = new Intent(Intent.ACTION_CALL, Uri.parse("tel:+915550000000"));
				try {
					startActivity(in);
				} catch (ActivityNotFoundException ex) {
					Toast.makeText(getApplicationContext(), "yourActivity is not founded", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case PackageManager.PERMISSION_DENIED:{

			}

			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	private ExampleAdapter adapter;

	// Returns today's date moved by estimate days, formatted dd-MM-yyyy; for example, an estimate
	// of 3 gives the date three days from now. A negative estimate moves the date back, and any
	// exception yields "Not Available".
	@SuppressLint("SimpleDateFormat")
	public String calculateEstimatedDate(int estimate) {
		String formattedDate = "";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Calendar c = Calendar.getInstance();

			// Calendar.add carries over into the month and year; for example, adding 5 days on the
			// 29th lands in the next month.
			c.add(Calendar.DATE, estimate);

			sdf = new SimpleDateFormat("dd-MM-yyyy");

			Date resultdate = new Date(c.getTimeInMillis());
			formattedDate = sdf.format(resultdate);
			System.out.println(formattedDate);
		} catch (Exception ex) {
			formattedDate = "Not Available";
			ex.printStackTrace();
		}
		return formattedDate;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		// Up starts the cart screen and finishes this one, so this screen is not left in the back
		// stack.
		if (item.getItemId() == android.R.id.home) {
			Intent cartIntent = new Intent(DryCleanersListActivity.this,
					ShowCartActivity.class);
			startActivity(cartIntent);
			finish();
			handled = true;
		} else {
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	@Override
	public void onBackPressed() {
		// Back only finishes, returning to whatever lies below in the task without opening the
		// cart screen.
		finish();
	}
}
