/*
 * Shows the user's order history in a list and keeps a local order repository in step with a web
 * service. When online, onCreate starts GetOrderHistory, which posts the stored user id in the
 * background. On the UI thread it then updates or inserts each returned order, deletes local rows
 * the server no longer lists, and calls callAdapter to bind the list. When offline, or after a
 * failed request, callAdapter fills the list from the repository alone. Returning from an order's
 * detail screen repeats the same sync-or-local load.
 */
package com.dalnerix.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvavex.adapter.OrderHistoryAdapter;
import com.lanvavex.model.OrderHistoryModel;
import com.lanvavex.repository.OrderRepository;
import com.lanvavex.utility.StatusCheckerUtility;
import com.lanvavex.utility.Utility;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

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

@SuppressLint("InflateParams")
public class OrderHistoryActivity extends ActionBarActivity {

	ListView listOrder;
	OrderHistoryAdapter orderHistoryAdapter;
	List<OrderHistoryModel> arrayOrder;
	ActionBar actionBar;
	String jsonString, jsonMsg;
	JSONObject jsonObject;
	JSONArray jsonArray;
	OrderRepository orderRepository;
	/**
	 * Local order ids read from the repository just before a sync's inserts;
	 * deleteDataFromDatabase compares them against listSeverId to find stale rows.
	 */
	List<Integer> listId;
	/**
	 * Ids the server returned in the current sync, reset to empty when a response arrives and
	 * filled during parsing.
	 */
	List<Integer> listSeverId;

	// Login preferences
	SharedPreferences loginPref;
	SharedPreferences.Editor loginPrefEditor; // Editor for Shared preferences

	// Post Key
	private static final String TAG_PARAM_ACTION = "a";
	private static final String TAG_PARAM_METHOD = "UserOrderHistory";
	private static final String TAG_PARAM_ID = "user_id";

	// Json response key
	private static final String TAG_LIST = "posts";
	private static final String TAG_LIST_STATUS = "status";
	private static final String TAG_LIST_ORDER = "OrderHistory";
	private static final String TAG_LIST_MSG = "message";

	HttpEntity resEntity;

	// Order JSON keys
	private static final String TAG_PARAM_OID = "id";
	private static final String TAG_PARAM_ORDER_ID = "order_id";
	private static final String TAG_PARAM_USER_NAME = "user_name";
	private static final String TAG_PARAM_LAUNDRY_NAME = "drycleaner_name";
	private static final String TAG_PARAM_ORDER_DATE = "order_date";
	private static final String TAG_PARAM_DELIVERY_DATE = "delivery_date";
	private static final String TAG_PARAM_TOTAL_AMOUNT = "total_amount";
	private static final String TAG_PARAM_DELIVERY_CHARGE = "shipping_charge";
	private static final String TAG_PARAM_DISCOUNT_AMOUNT = "discount_amount";
	private static final String TAG_PARAM_STATUS = "order_status";

	String url = java.net.URI.create(Utility.BASE_URL).resolve("../app/webservices/v2/order_history.php").toString();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_list);
		actionBar = getSupportActionBar();

		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mCustomView = mInflater.inflate(R.layout.custom_header, null);

		// Action Bar Heading Setting
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(mCustomView);
		View v = actionBar.getCustomView();
		// The custom header is given MATCH_PARENT width so it spans the whole action bar instead
		// of wrapping its content.
		ActionBar.LayoutParams lp = (ActionBar.LayoutParams) v
				.getLayoutParams();
		lp.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
		v.setLayoutParams(lp);

		// Initializing View and Variables
		TextView txtHeader = (TextView) mCustomView
				.findViewById(R.id.txtHeading);
		StatusCheckerUtility.setTypeFace(txtHeader, this);
		txtHeader.setText("Order History");

		Button btnHeader = (Button) mCustomView.findViewById(R.id.btnToggel);
		btnHeader.setVisibility(View.VISIBLE);
		btnHeader.setCompoundDrawablesWithIntrinsicBounds(R.drawable.blue_star,
				0, 0, 0);
		btnHeader.setCompoundDrawablePadding(20);
		btnHeader.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The header button acts as a back button.
				onBackPressed();
			}

		});

		// Initializing View and Variables
		listSeverId = new ArrayList<Integer>();
		listOrder = (ListView) findViewById(R.id.listOrderHistory);
		loginPref = getSharedPreferences("lanvaVexPref", MODE_PRIVATE);
		loginPrefEditor = loginPref.edit();
		arrayOrder = new ArrayList<OrderHistoryModel>();
		// If the repository cannot be opened, orderRepository stays null; callAdapter's catch-all
		// then shows the title_section3 toast instead of a list.
		try {
			orderRepository = new OrderRepository(this);
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		listId = new ArrayList<Integer>();

		// Online, the server sync runs and ends by calling callAdapter itself; offline, only the
		// cached orders are shown.
		if (StatusCheckerUtility.isConnected(this)) {
			new GetOrderHistory().execute();
		} else {
			callAdapter();
		}

		listOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				OrderHistoryModel orderHistoryModel = (OrderHistoryModel) parent
						.getItemAtPosition(position);
				Intent intentOrder = new Intent(OrderHistoryActivity.this,
						OrderDetailActivity.class);
				intentOrder.putExtra("orderModel", orderHistoryModel);
				// Request code 131 is matched in onActivityResult, so coming back from the detail
				// screen reloads the list.
				startActivityForResult(intentOrder, 131);
			}
		});
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// The result code and data are ignored, so any return from the detail screen, including a
		// cancel, triggers a reload.
		if (requestCode == 131) {

			if (StatusCheckerUtility.isConnected(this)) {
				new GetOrderHistory().execute();
			} else {
				callAdapter();
			}
		}
	}

	@SuppressLint("SimpleDateFormat")
	public Date convertDateDMY(String dateString) {
		Date date1 = null;
		SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
		SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date date = formate.parse(dateString);
			String s = df.format(date);
			System.out.println(s + ">>>>>>>");
			date1 = df.parse(s);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		System.out.println(date1);
		return date1;
	}

	/**
	 * Reads every stored order. A non-empty list gets a new adapter; an empty list shows the
	 * title_section3 toast. A null list shows jsonMsg, the message from the last non-success
	 * server reply. Any exception, including a null repository, also shows the title_section3
	 * toast.
	 */
	public void callAdapter() { // use for call Adapter

		try {
			arrayOrder = orderRepository.getAllOrder();

			if (arrayOrder != null) {
				if (arrayOrder.size() > 0) {
					orderHistoryAdapter = new OrderHistoryAdapter(this,
							arrayOrder);
					listOrder.setAdapter(orderHistoryAdapter);
				} else {
					Toast.makeText(this, getString(R.string.title_section3),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, jsonMsg, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, getString(R.string.title_section3),
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Deletes each id in listId that is missing from listSeverId. It must run only after the parse
	 * loop has filled listSeverId; run earlier, it would remove every stored order.
	 */
	public void deleteDataFromDatabase() {
		Iterator<Integer> itr = listId.iterator();
		while (itr.hasNext()) {
			int intId = itr.next();
			System.out.println(intId);
			if (!listSeverId.contains(intId)) {
				orderRepository.delete(orderRepository.getOrdeByID(intId));
				System.out.println("deleted");
			}
		}
	}

	// Async Task fetching the order history from the server
	private class GetOrderHistory extends AsyncTask<Void, Void, String> {

		ProgressDialog dialog = new ProgressDialog(OrderHistoryActivity.this,
				R.style.MyAlertDialogStyle);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog built in the field initializer is replaced here, so only this instance is
			// shown and later dismissed.
			dialog = new ProgressDialog(OrderHistoryActivity.this,
					R.style.MyAlertDialogStyle);
			dialog.setMessage(getString(R.string.txt_dryclean));
			// Not cancellable, so the user waits until onPostExecute dismisses the dialog.
			dialog.setCancelable(false);
			dialog.show();

		}

		@Override
		protected String doInBackground(Void... params) {

			// Null means the request threw; onPostExecute treats that as no connection.
			String result = submitDataToServer();
			System.out.println(result + "///////");
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();
			if (result != null) {
				try {
					try {
						// This snapshot is taken before any insert, so orders created in this sync
						// are never candidates for deletion. If getAllId throws, both lists keep
						// their contents from the previous sync.
						listId = orderRepository.getAllId();
						listSeverId = new ArrayList<Integer>();
					} catch (Exception e) {
						e.printStackTrace();
					}
					jsonObject = new JSONObject(result);
					System.out.println(jsonObject);
					String jsonResult = jsonObject.getString(TAG_LIST);
					// The "posts" value is read as a string and parsed again as the object that
					// holds status, message and OrderHistory.
					jsonObject = new JSONObject(jsonResult);

					// A status of 1 means success. Any other status shows the server's message and
					// leaves the repository unchanged, and the list is still rebound below.
					if (jsonObject.getInt(TAG_LIST_STATUS) == 1) {
						jsonArray = jsonObject.getJSONArray(TAG_LIST_ORDER);

						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jObj = jsonArray.getJSONObject(i);
							OrderHistoryModel orderHistoryModel = new OrderHistoryModel();
							orderHistoryModel.setOrder_id(jObj
									.getInt(TAG_PARAM_OID));
							orderHistoryModel.setOrderDisplayId(jObj
									.getString(TAG_PARAM_ORDER_ID));
							orderHistoryModel.setUserName(jObj
									.getString(TAG_PARAM_USER_NAME));
							orderHistoryModel.setDrycleanerName(jObj
									.getString(TAG_PARAM_LAUNDRY_NAME));
							orderHistoryModel.setOrderDate(convertDateDMY(jObj
									.getString(TAG_PARAM_ORDER_DATE)));
							orderHistoryModel.setDelivery_date(convertDateDMY(jObj
									.getString(TAG_PARAM_DELIVERY_DATE)));
							orderHistoryModel.setTotal_amount(jObj
									.getString(TAG_PARAM_TOTAL_AMOUNT));
							orderHistoryModel.setOrder_status(jObj
									.getString(TAG_PARAM_STATUS));
							// The id is recorded before the insert or update, so
							// deleteDataFromDatabase keeps this order.
							listSeverId.add(jObj.getInt(TAG_PARAM_OID));
							// Updates the row if this id existed locally before the sync,
							// otherwise inserts it.
							if (listId.contains(jObj.getInt(TAG_PARAM_OID))) {
								orderRepository.update(orderHistoryModel);
							} else {
								orderRepository.create(orderHistoryModel);
							}
						}
						deleteDataFromDatabase();
					} else {
						jsonMsg = jsonObject.getString(TAG_LIST_MSG);
						Toast.makeText(OrderHistoryActivity.this, jsonMsg,
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// If a malformed order stops the loop, orders already written stay, stale rows
					// are not deleted, and the list is still rebound below.
					e.printStackTrace();
				} catch (Exception e) {
					// Other failures skip refreshing the list
					e.printStackTrace();
					return;
				}
				try {
					callAdapter();
				} catch (Exception e) {
					e.printStackTrace();

				}
			} else {
				// A null result shows the connectivity toast and falls back to the cached orders.
				Toast.makeText(OrderHistoryActivity.this, getString(R.string.txt_internet),
						Toast.LENGTH_SHORT).show();
				callAdapter();
			}

		}

		// Server Communication Process
		private String submitDataToServer() {
			String response_str = null;
			try {
				Log.e("DEV", "Starting Http File Sending to URL");
				HttpClient client = new DefaultHttpClient();
				HttpPost post = new HttpPost(url);
				// Builds a multipart form with two text fields: the action name under "a" and the
				// user id.
				MultipartEntity reqEntity = new MultipartEntity(
						HttpMultipartMode.BROWSER_COMPATIBLE);
				reqEntity.addPart(TAG_PARAM_ACTION, new StringBody(
						TAG_PARAM_METHOD));

				// The user id comes from login preferences, defaulting to 0 when the key is
				// absent, and is sent as a decimal string.
				reqEntity.addPart(TAG_PARAM_ID, new StringBody(loginPref
						.getInt(TAG_PARAM_ID, 0) + ""));

				post.setEntity(reqEntity);
				HttpResponse response = client.execute(post);
				resEntity = response.getEntity();
				// The response body becomes the result whatever the HTTP status, since the status
				// code is never checked.
				response_str = EntityUtils.toString(resEntity);
			} catch (Exception ex) {
				Log.e("Debug", "error: " + ex.getMessage(), ex);
			}
			return response_str;
		}
	}

}
