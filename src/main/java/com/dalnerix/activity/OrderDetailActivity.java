/*
 * Shows the full details of one order and the items in it. On create, if the device is connected,
 * it fetches the order as JSON with an authenticated Volley GET, maps the reply with Jackson into
 * an OrderBean, copies it into string fields and appends one PriceListModel per item to arrayList.
 * callAdapter then fills the text views, groups the items into expandable groups and shows the
 * item totals. Offline, the fields come only from the OrderHistoryModel passed as the "orderModel"
 * intent extra. Two AsyncTask classes post multipart requests and read a nested "posts" reply;
 * they share the same fields, so these fields must be set before setTextViews or callAdapter read
 * them.
 */
package com.dalnerix.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lanvavex.adapter.OrderDetailAdapter;
import com.lanvavex.model.OrderBean;
import com.lanvavex.model.OrderHistoryModel;
import com.lanvavex.model.OrderItemBean;
import com.lanvavex.model.PriceExpandableModel;
import com.lanvavex.model.PriceListModel;
import com.lanvavex.model.VolleySingleton;
import com.lanvavex.utility.Constants;
import com.lanvavex.utility.StatusCheckerUtility;
import com.lanvavex.utility.Utility;
import com.lanvavex.utility.Utils;
import com.dalnerix.R;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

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

public class OrderDetailActivity extends AppCompatActivity {
	/**
	 * Key of the outer reply object in both AsyncTask classes; its value is itself a JSON string
	 * that is parsed a second time.
	 */
	private static final String TAG_LIST = "posts";
	private static final String TAG_LIST_MSG = "message";
	private static final String TAG_LIST_ORDER = "OrderDetail";
	/**
	 * Read as a boolean in the Volley reply but as an int in the AsyncTask replies.
	 */
	private static final String TAG_LIST_STATUS = "status";
	/**
	 * Sent as the "a" multipart part to select the order detail request.
	 */
	public static final String TAG_METHOD_NAME = "OrderDetail";
	/**
	 * Multipart part name that carries the order display id.
	 */
	private static final String TAG_ORDER_ID = "order_id";
	private Toolbar toolBar;
	ActionBar actionBar;
	TextView txtOrdId, txtUserName, txtDryCleanerName, txtTotalAmount,
			txtOrderDate, txtServiceNumber, txtBookingStatusValue,
			txtDeliveryCharges, txtDeliveryDate, txtDiscountamount,
			txtTotalCloth;
	/**
	 * Display values filled from one of three sources: the intent model when offline, the Volley
	 * reply, or SaveDataToServer. setTextViews reads them.
	 */
	String order_id, user_name, drycleaner_name, total_amount, order_status,
			order_date, jsonString, jsonMsg, delivery_date, deliveryCharges,
			discountAmount;
	/**
	 * statusPos is set by setTextViews. callingMethod 0 makes SaveDataToServer post the detail
	 * request and any other value posts the action request; when it is 1, a failure restores
	 * order_status from orderHistoryModel.
	 */
	int statusPos = 0, callingMethod = 0;
	/**
	 * Replaced by the intent extra when one is present; its display id keys every request made
	 * here.
	 */
	OrderHistoryModel orderHistoryModel;
	/**
	 * Collects item rows from every parse and is never cleared here, so each later parse appends
	 * to the rows already present.
	 */
	ArrayList<PriceListModel> arrayList;
	/**
	 * Reassigned for each group inside callAdapter, so after the loop it holds only the last
	 * group's items.
	 */
	List<PriceListModel> listPriceModel;
	ExpandableListView expandableListView;
	ArrayAdapter<String> adapter;
	JSONObject jsonObject;
	JSONArray jsonArray;
	HttpEntity resEntity;
	/**
	 * Target of the cancel POST made by CancelOrderTask.
	 */
	String calcelOrderUrl = AppConstants.BaseURL.BASE_URL;
	Bundle bundle;
	private TextView txtTaxAmount;
	String taxAmount;

	@Override
	@SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		expandableListView = (ExpandableListView) findViewById(R.id.listOderDetail);
		txtOrdId = (TextView) findViewById(R.id.txtOrderNumber);
		txtUserName = (TextView) findViewById(R.id.txtUserName);
		txtDryCleanerName = (TextView) findViewById(R.id.txtDryCleanerName);
		txtTotalAmount = (TextView) findViewById(R.id.txtTotalAmount);
		txtOrderDate = (TextView) findViewById(R.id.txtOrderDate);
		txtDeliveryDate = (TextView) findViewById(R.id.txtDeliveryDate);
		txtDeliveryCharges = (TextView) findViewById(R.id.txtDeliveryAmount);
		txtDiscountamount = (TextView) findViewById(R.id.txtDiscountAmount);
		txtServiceNumber = (TextView) findViewById(R.id.txtServiceNumber);
		txtTotalCloth = (TextView) findViewById(R.id.txtTotalCloth);
		txtBookingStatusValue = (TextView) findViewById(R.id.txtBookingStatusValue);
		txtTaxAmount = (TextView) findViewById(R.id.txtTaxAmount);

		toolBar = (Toolbar) findViewById(R.id.toolbar_view);
		setSupportActionBar(toolBar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Order details");
		arrayList = new ArrayList<>();

		this.orderHistoryModel = new OrderHistoryModel();
		// Removes the default expand arrow, because groups are always kept open.
		expandableListView.setGroupIndicator(null);
		// With no extras the bundle is null, and the empty OrderHistoryModel created above stays
		// in use.
		bundle = getIntent().getExtras();
		if (bundle != null) {

			orderHistoryModel = (OrderHistoryModel) bundle
					.getSerializable("orderModel");

		}

		// Online, all display waits for the Volley callback. Offline, fields are filled at once
		// from the passed model, so tax amount and item rows stay unset and no list is built.
		if (StatusCheckerUtility.isConnected(OrderDetailActivity.this)) {
			performGetOrderDetailCall();

		} else {

			order_id = orderHistoryModel.getOrderDisplayId();
			user_name = orderHistoryModel.getUserName();
			drycleaner_name = orderHistoryModel.getDrycleanerName();
			total_amount = orderHistoryModel.getTotal_amount();
			order_status = orderHistoryModel.getOrder_status();
			// The model holds Date objects, so the Date overload is used here, unlike the string
			// parser used for server replies.
			order_date = convertDateDMY(orderHistoryModel.getOrderDate());
			delivery_date = convertDateDMY(orderHistoryModel
					.getDelivery_date());
			deliveryCharges = orderHistoryModel.getOrder_delivery_charges();
			discountAmount = orderHistoryModel.getOrder_discount_amount();

			setTextViews();
			Utils.showCustumToast(getString(R.string.txt_internet),
					getApplicationContext());
		}

		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {

				// Returning true consumes group clicks, so the groups expanded by callAdapter
				// cannot be collapsed.
				return true;
			}
		});

	}

	/**
	 * Builds a GET URL with the order display id as the orderId query. A non-cancelable progress
	 * dialog blocks the screen until either callback dismisses it.
	 */
	private void performGetOrderDetailCall() {
		String url = Utility.BASE_URL + "order/order_detail_by_orderid?orderId="
				+ orderHistoryModel.getOrderDisplayId();
		final ProgressDialog progressDialog = new ProgressDialog(
				OrderDetailActivity.this);
		progressDialog.setMessage(getString(R.string.loading_text));
		progressDialog.setCancelable(false);

		// Display the progress dialog
		progressDialog.show();

		JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url,
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.d("ss", response.toString());
						progressDialog.dismiss();
						try {

							// Only a true status leads to parsing the "data" object. A false
							// status just closes the dialog and shows nothing new.
							if (response.getBoolean(TAG_LIST_STATUS)) {
								parseOrderListResposnce(response
										.getJSONObject(Constants.DATA));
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
						// Any Volley error shows the same no-internet toast as the offline path in
						// onCreate.
						Utils.showCustumToast(getString(R.string.txt_internet), getApplicationContext());
						if (error.networkResponse != null) {
						}

					}
				}) {

			// Headers are built when the request is sent, so the bearer token is whatever
			// "access_token" preference is stored at that moment.
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<>();
				headers.put("Content-Type", "application/json");
				String authToken = Utils.getStringPreference(
						"access_token", getApplicationContext());
				headers.put("Authorization", "Bearer " + authToken);
				return headers;
			}
		};
		// Queued on the shared request queue. Volley delivers both callbacks on the main thread,
		// which allows the view updates they trigger.
		VolleySingleton.getInstance(getApplicationContext())
				.addToRequestQueue(req);

	}

	/**
	 * Jackson maps the data object into an OrderBean. Its dates, expected as yyyy-MM-dd, are
	 * reformatted by convertDateDMMMY. The item rows are then built and callAdapter draws
	 * everything.
	 */
	private void parseOrderListResposnce(JSONObject data) {
		OrderBean orderBean = new OrderBean();
		ObjectMapper mapper = new ObjectMapper();
		try {
			orderBean = mapper.readValue(data.toString(),
					new TypeReference<OrderBean>() {
					});

			order_id = orderBean.getOrderId();
			user_name = orderBean.getUserName();
			drycleaner_name = orderBean.getDrycleanerName();
			total_amount = orderBean.getTotalAmount();
			order_status = orderBean.getOrderStatus();
			order_date = convertDateDMMMY(orderBean.getCreateDate());
			delivery_date = convertDateDMMMY(orderBean.getDeliveryDate());
			deliveryCharges = orderBean.getShippingCharge();
			discountAmount = orderBean.getDiscountAmount();
			taxAmount = orderBean.getTaxAmount();
			// Each item becomes one PriceListModel row. The price string is parsed as a whole
			// integer, so "120" becomes 120. A price with a decimal part throws
			// NumberFormatException, which this IOException catch does not handle.
			for (OrderItemBean i : orderBean.getArray()) {
				PriceListModel priceListModel = new PriceListModel();
				priceListModel.setCloth_name(i.getClothcatname());
				priceListModel.setService_name(i.getService());
				priceListModel.setPrice(Integer.parseInt(i.getPrice()));
				priceListModel.setQuantity(i.getQuantity());
				priceListModel.setCloth_super_cat(i.getClothSuperCatId());
				arrayList.add(priceListModel);

			}
			callAdapter();

		} catch (IOException e) {
			e.printStackTrace();
			Utils.showCustumToast(getString(R.string.txt_data_not_available), getApplicationContext());
		}
	}

	/**
	 * Reads arrayList and the display fields, so it must run after a parse has filled them. It may
	 * run with an empty list, and then only the header fields are shown.
	 */
	public void callAdapter() {

		try {
			// Text views are set first, so header fields still appear if building the list throws
			// below.
			setTextViews();

			List<PriceExpandableModel> liExpandableModels = new ArrayList<>();

			if (arrayList.size() > 0) {
				ArrayList<String> newList = new ArrayList<String>();
				for (ListIterator<PriceListModel> itrCloth = arrayList
						.listIterator(); itrCloth.hasNext();) {
					PriceListModel obj = itrCloth.next();

					// Joins name and super category with a separator, so "Shirt" with category 3
					// becomes "Shirt_##_3". The HashSet below yields one key per distinct pair, in
					// hash order rather than item order.
					newList.add(obj.getCloth_name() + "_##_"
							+ obj.getCloth_super_cat() + "");

				}

				Set<String> hashsetListCloth = new HashSet<String>(newList);
				for (Iterator<String> iterator = hashsetListCloth.iterator(); iterator
						.hasNext();) {
					String clothName = iterator.next();
					listPriceModel = new ArrayList<>();
					PriceExpandableModel priceExpandableModel = new PriceExpandableModel();
					// Splitting on the same separator recovers both parts; the second must parse
					// as an int.
					String[] arr = clothName.split("_##_");
					priceExpandableModel.setClothName(arr[0]);
					priceExpandableModel.setClothSuperCatId(Integer
							.parseInt(arr[1]));
					// Items join a group by cloth name, compared case-insensitively, and by super
					// category.
					for (int j = 0; j < arrayList.size(); j++) {
						if (arr[0].equalsIgnoreCase(arrayList.get(j)
								.getCloth_name()) && arrayList.get(j).getCloth_super_cat()
								== priceExpandableModel.getClothSuperCatId()) {
							listPriceModel.add(arrayList.get(j));

						}

					}

					priceExpandableModel.setListPrice(listPriceModel);
					liExpandableModels.add(priceExpandableModel);
				}

				// An adapter is attached only when at least one group was built. Otherwise the
				// list keeps any earlier adapter.
				if (liExpandableModels.size() > 0) {

					OrderDetailAdapter orderDetailAdapter = new OrderDetailAdapter(
							OrderDetailActivity.this, liExpandableModels);
					expandableListView.setAdapter(orderDetailAdapter);
					// Every group is expanded so that all item rows are visible without taps.
					for (int i = 0; i < liExpandableModels.size(); i++) {
						expandableListView.expandGroup(i);
					}
					// Gives the list an explicit pixel height from getListViewHeight instead of
					// its layout height, at full parent width.
					ViewGroup.LayoutParams params = expandableListView
							.getLayoutParams();
					int height = getListViewHeight(expandableListView);
					params.height = height;
					params.width = ViewGroup.LayoutParams.MATCH_PARENT;
					expandableListView.setLayoutParams(params);
					expandableListView.requestLayout();

				}
				ArrayList<String> aService = new ArrayList<String>();
				int totalCount = 0;

				// Total clothes is the sum of quantities, so rows with quantities 2 and 3 show 5.
				for (ListIterator<PriceListModel> it = arrayList.listIterator(); it
						.hasNext();) {
					PriceListModel model = it.next();
					totalCount = totalCount + model.getQuantity();
				}

				for (ListIterator<PriceListModel> itr = arrayList.listIterator(); itr
						.hasNext();) {
					PriceListModel model = itr.next();
					aService.add(model.getService_name());
				}

				// Service count is the number of distinct service names, so Wash, Iron, Wash shows
				// 2.
				Set<String> hashsetList = new HashSet<String>(aService);
				txtServiceNumber.setText(hashsetList.size() + "");
				txtTotalCloth.setText(totalCount + "");
			}
		} catch (Exception e) {
			e.printStackTrace();
			txtServiceNumber.setText("0");
			txtTotalCloth.setText("0");
		}

	}

	/**
	 * Measures the list with UNSPECIFIED specs, then multiplies its measured height by the adapter
	 * count and adds one divider per entry. A measured height of 100, a count of 4 and dividers of
	 * 2 give 4 × 100 + 4 × 2 = 408.
	 */
	private int getListViewHeight(ListView list) {
		ListAdapter adapter = list.getAdapter();
		list.measure(View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(
				View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED));
		return ((list.getMeasuredHeight() * adapter.getCount()) + ((adapter
				.getCount()) * list.getDividerHeight()));
	}

	public void setTextViews() {
		txtOrdId.setText(order_id);
		txtUserName.setText(user_name);
		txtDryCleanerName.setText(drycleaner_name);
		txtTotalAmount.setText(total_amount);
		txtOrderDate.setText(order_date);
		txtDeliveryDate.setText(delivery_date);
		txtTaxAmount.setText(taxAmount);

		// statusPos ends at the last entry of status_array that matches order_status ignoring
		// case. It keeps its old value if none matches.
		String[] arrayStatus = getResources().getStringArray(
				R.array.status_array);
		for (int i = 0; i < arrayStatus.length; i++) {
			if (arrayStatus[i].equalsIgnoreCase(order_status)) {
				statusPos = i;
			}
		}
		System.out.println("Service data is:- " + deliveryCharges + "' "
				+ deliveryCharges);
		txtDeliveryCharges.setText(deliveryCharges);
		txtDiscountamount.setText(discountAmount);
		txtBookingStatusValue.setText(order_status);
	}

	/**
	 * Formats a Date as two-digit day, abbreviated month name in the default locale and four-digit
	 * year, separated by slashes. If formatting throws, it returns "Not Available".
	 */
	@SuppressLint("SimpleDateFormat")
	public String convertDateDMY(Date date) {
		String strDate = "Not Available";
		SimpleDateFormat df = new SimpleDateFormat("dd/MMM/yyyy");
		try {
			strDate = df.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strDate;
	}

	public void myHandler(View v) {
		v.getId();
	}

	// Posts the order detail request of SaveDataToServer and returns the raw response body
	static String getOrderDetailResult(OrderDetailActivity activity) {
		return postOrderRequest(TAG_METHOD_NAME, activity);
	}

	// Posts the order action request of SaveDataToServer and returns the raw response body
	static String getOrderActionResult(OrderDetailActivity activity) {
		return postOrderRequest("OrderAction", activity);
	}

	/**
	 * Blocking multipart POST to the base URL with the request name as "a" and the order display
	 * id. It must run off the main thread. It returns the raw body, or null after logging any
	 * exception.
	 */
	private static String postOrderRequest(String methodName, OrderDetailActivity activity) {
		String response_str = null;
		try {
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(AppConstants.BaseURL.BASE_URL);
			MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			reqEntity.addPart("a", new StringBody(methodName));
			reqEntity.addPart(TAG_ORDER_ID, new StringBody(activity.orderHistoryModel.getOrderDisplayId()));
			post.setEntity(reqEntity);
			HttpResponse response = client.execute(post);
			response_str = EntityUtils.toString(response.getEntity());
		} catch (Exception ex) {
			Log.e("Debug", "error: " + ex.getMessage(), ex);
		}
		return response_str;
	}

	/**
	 * Shows a dialog on the main thread, posts the detail or action request chosen by
	 * callingMethod in the background, then parses the reply back on the main thread.
	 */
	private class SaveDataToServer extends AsyncTask<Void, Void, String> {
		ProgressDialog dialog = new ProgressDialog(OrderDetailActivity.this,
				R.style.MyAlertDialogStyle);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog from the field initializer is replaced here, so the shown instance is the
			// one dismissed in onPostExecute.
			dialog = new ProgressDialog(OrderDetailActivity.this,
					R.style.MyAlertDialogStyle);
			dialog.setMessage(getString(R.string.txt_dryclean));
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(Void... arg0) {
			String result = null;
			if (callingMethod == 0) {
				result = OrderDetailActivity.getOrderDetailResult(OrderDetailActivity.this);
				System.out.println(result + "///////");
			} else {
				result = OrderDetailActivity.getOrderActionResult(OrderDetailActivity.this);
				System.out.println(result + "///////");
			}
			return result;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();

			try {
				if (result != null) {
					try {
						// The reply is an object whose "posts" value is a JSON string. It is
						// parsed again into jsonObject, which the following reads use.
						jsonObject = new JSONObject(result);
						System.out.println(jsonObject);

						String jsonResult = jsonObject.getString(TAG_LIST);

						jsonObject = new JSONObject(jsonResult);
						int pre_status = jsonObject.getInt(TAG_LIST_STATUS);
						// Status 1 with callingMethod 0 copies the order fields and appends item
						// rows. Status 1 with any other callingMethod shows the message, and with
						// 1 also restores the status label from the model.
						if (pre_status == 1) {
							if (callingMethod == 0) {
								order_id = jsonObject.getString("order_id");
								user_name = jsonObject.getString("user_name");
								drycleaner_name = jsonObject
										.getString("drycleaner_name");
								total_amount = jsonObject
										.getString("total_amount");
								order_status = jsonObject
										.getString("order_status");
								order_date = convertDateDMMMY(jsonObject
										.getString("order_date"));
								delivery_date = convertDateDMMMY(jsonObject
										.getString("delivery_date"));
								deliveryCharges = jsonObject
										.getString("shipping_charge");
								discountAmount = jsonObject
										.getString("discount_amount");
								taxAmount = jsonObject
										.getString("tax_amount");
								jsonArray = jsonObject
										.getJSONArray(TAG_LIST_ORDER);
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jObj = jsonArray
											.getJSONObject(i);
									PriceListModel priceListModel = new PriceListModel();
									priceListModel.setCloth_name(jObj
											.getString("clothId"));
									priceListModel.setService_name(jObj
											.getString("service"));
									priceListModel.setPrice(jObj.getInt(
											"price"));
									priceListModel.setQuantity(jObj.getInt(
											"quantity"));
									// The super category is set only when the string is non-empty;
									// otherwise the model keeps its default value.
									if (jObj.getString("clothSuperCatId") != null
											&& !jObj.getString("clothSuperCatId")
													.equals("")) {
										priceListModel.setCloth_super_cat(Integer
												.parseInt(jObj
														.getString("clothSuperCatId")));
									}
									arrayList.add(priceListModel);
								}
							} else {

								jsonMsg = jsonObject.getString(TAG_LIST_MSG);
								Toast.makeText(OrderDetailActivity.this,
										jsonMsg, Toast.LENGTH_SHORT).show();

								if (callingMethod == 1) {

									order_status = orderHistoryModel
											.getOrder_status();
									txtBookingStatusValue.setText(order_status);
								}
							}
						} else {
							jsonMsg = jsonObject.getString(TAG_LIST_MSG);
							Toast.makeText(OrderDetailActivity.this, jsonMsg,
									Toast.LENGTH_SHORT).show();

						}
					} catch (JSONException e) {
						Toast.makeText(OrderDetailActivity.this,
								getString(R.string.txt_address),
								Toast.LENGTH_SHORT).show();
						e.printStackTrace();

						if (callingMethod == 1) {

							order_status = orderHistoryModel.getOrder_status();
						}

					}
					// Runs for every non-null result, so the header and list are refreshed even
					// after an error toast.
					callAdapter();
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (callingMethod == 1) {

					order_status = orderHistoryModel.getOrder_status();
				}

			}
		}
	}

	/**
	 * Parses a yyyy-MM-dd string and reformats it as day/abbreviated month/year, so "2020-01-02"
	 * becomes "02/Jan/2020" in an English locale. On ParseException, the input string is returned
	 * unchanged.
	 */
	@SuppressLint("SimpleDateFormat")
	public String convertDateDMMMY(String dateString) {
		Date date1 = null;
		SimpleDateFormat df = new SimpleDateFormat("dd/MMM/yyyy");
		SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd");

		try {
			Date date = formate.parse(dateString);
			dateString = df.format(date);
			System.out.println(dateString + ">>>>>>>");
			// The re-parsed Date is only printed; the returned value is the formatted string.
			date1 = df.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		System.out.println(date1);

		return dateString;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for request code 122 whose "stringReview" extra equals "Submit"
		// (ignoring case) changes the status. The change is made locally, to "Service Delivered".
		if (resultCode == RESULT_OK && requestCode == 122) {
			if (data.hasExtra("stringReview")) {
				if (data.getExtras().getString("stringReview")
						.equalsIgnoreCase("Submit")) {
					order_status = "Service Delivered";
					txtBookingStatusValue.setText(order_status);

				}
			}
		}

	}

	// Class for calling Cancel order Task.
	private class CancelOrderTask extends AsyncTask<Void, Void, String> {
		ProgressDialog dialog = new ProgressDialog(OrderDetailActivity.this,
				R.style.MyAlertDialogStyle);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(OrderDetailActivity.this,
					R.style.MyAlertDialogStyle);
			dialog.setMessage(getString(R.string.txt_dryclean));
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(Void... arg0) {

			// calling order cancel api by user.
			return cancelOrder();

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();
			try {
				if (result != null) {
					jsonObject = new JSONObject(result);
					System.out.println(jsonObject);

					String jsonResult = jsonObject.getString(TAG_LIST);

					jsonObject = new JSONObject(jsonResult);
					int status = jsonObject.getInt(TAG_LIST_STATUS);
					// Status 1 marks both the model and the label "Canceled". Status 0 shows the
					// server message. Any other status, or a null result, shows the
					// txt_service_tax string.
					if (status == 1) {
						String msg = jsonObject.getString(TAG_LIST_MSG);
						orderHistoryModel.setOrder_status("Canceled");
						txtBookingStatusValue.setText("Canceled");
						Toast.makeText(OrderDetailActivity.this, msg,
								Toast.LENGTH_LONG).show();
					} else if (status == 0) {
						String msg = jsonObject.getString(TAG_LIST_MSG);
						Toast.makeText(OrderDetailActivity.this, msg,
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(
								OrderDetailActivity.this,
								getResources().getString(
										R.string.txt_service_tax),
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(
							OrderDetailActivity.this,
							getResources()
									.getString(R.string.txt_service_tax),
							Toast.LENGTH_LONG).show();
				}

			} catch (Exception e) {
				e.printStackTrace();
				if (callingMethod == 1) {

					order_status = orderHistoryModel.getOrder_status();
				}
			}
		}

		// Method for cancel order.
		private String cancelOrder() {
			String response_str = null;

			try {
				HttpClient client = new DefaultHttpClient();
				// Same multipart form as postOrderRequest, with "orderCancelByUser" as the request
				// name. It returns null after logging any failure.
				HttpPost post = new HttpPost(calcelOrderUrl);

				MultipartEntity reqEntity = new MultipartEntity(
						HttpMultipartMode.BROWSER_COMPATIBLE);

				reqEntity.addPart(
						"a",
						new StringBody("orderCancelByUser"));
				reqEntity.addPart("order_id", new StringBody(orderHistoryModel
						.getOrderDisplayId()));

				post.setEntity(reqEntity);
				HttpResponse response = client.execute(post);
				// The response entity is kept in the activity field before its body is read as a
				// string.
				resEntity = response.getEntity();

				response_str = EntityUtils.toString(resEntity);
			} catch (Exception ex) {
				Log.e("Debug", "error: " + ex.getMessage(), ex);
			}
			return response_str;
		}

	}

	@Override
	public void onBackPressed() {
		new Intent();
		// The result is set before super finishes, so the caller's onActivityResult receives
		// RESULT_OK on back press.
		setResult(RESULT_OK);
		super.onBackPressed();
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
		// The Up arrow finishes without setResult, so the caller receives RESULT_CANCELED, unlike
		// a back press.
		case android.R.id.home:
			finish();
			break;
		default:
			ret=super.onOptionsItemSelected(item);
		}
		return ret;
	}
}
