/*
 * Binds a list of order-history records to list rows showing the order's display id, user and
 * dry-cleaner names, status, amount and dates, and shows per-row cancel, edit and review buttons
 * depending on the order status. Cancel asks for confirmation and then posts a JSON request
 * through the shared Volley queue with a bearer token; on success it clears a matching saved
 * edit-order id and asks the owning fragment to reload the history. Edit stores the order's
 * display id in preferences and opens HomeActivity in edit mode, while review hands the whole
 * order model to ReportMisconductActivity. A separate background task can cancel by posting a
 * multipart form and parsing a nested JSON reply.
 */
package com.lanvavex.adapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lanvavex.model.OrderHistoryModel;
import com.lanvavex.model.VolleySingleton;
import com.lanvavex.utility.Constants;
import com.lanvavex.utility.StatusCheckerUtility;
import com.lanvavex.utility.Utility;
import com.lanvavex.utility.Utils;
import com.dalnerix.activity.HomeActivity;
import com.dalnerix.activity.OrderHistoryFragment;
import com.dalnerix.activity.R;
import com.dalnerix.activity.ReportMisconductActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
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
import org.json.JSONException;
import org.json.JSONObject;

public class OrderHistoryAdapter extends BaseAdapter {
	Context context;
	/**
	 * The caller's list reference is kept as is, so changes made to that list show up the next
	 * time rows are bound.
	 */
	List<OrderHistoryModel> arrayOrder;

	/**
	 * Keys for the nested reply and the form field that CancelOrderTask uses.
	 */
	private static final String TAG_LIST_STATUS = "status";
	private static final String TAG_LIST_MSG = "message";
	private static final String TAG_LIST = "posts";
	private static final String TAG_ORDER_ID = "order_id";

	/**
	 * Asked to reload the order history after a successful cancel; the two-argument constructor
	 * leaves it null.
	 */
	OrderHistoryFragment fragment;

	public OrderHistoryAdapter(Context context, List<OrderHistoryModel> arrayOrder) {
		this(context, arrayOrder, null);
	}

	public OrderHistoryAdapter(Context context, List<OrderHistoryModel> arrayOrder, OrderHistoryFragment fragment) {
		this.context = context;
		this.arrayOrder = arrayOrder;
		this.fragment = fragment;

	}

	@Override
	public int getCount() {
		return arrayOrder.size();
	}

	@Override
	public Object getItem(int pos) {
		return arrayOrder.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// The row id is the record's order id, while the cancel and edit actions use the display
		// id instead.
		return arrayOrder.get(pos).getOrder_id();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int pos, View childView, ViewGroup parent) {
		ViewHolder viewHolder;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A recycled row already carries its ViewHolder as a tag, so the findViewById lookups run
		// only when a row is first inflated.
		if (childView == null) {
			childView = inflater.inflate(R.layout.row_order_history, null);
			viewHolder = new ViewHolder();
			viewHolder.txtOrderId = (TextView) childView.findViewById(R.id.txtTransactionId);
			viewHolder.txtUserName = (TextView) childView.findViewById(R.id.txtUserName);
			viewHolder.txtDryCleanerName = (TextView) childView.findViewById(R.id.txtDryCleanerName);
			viewHolder.txtOrderStatus = (TextView) childView.findViewById(R.id.txtOrderStatus);
			viewHolder.txtTotalAmount = (TextView) childView.findViewById(R.id.txtTotalAmount);
			viewHolder.txtOrderDate = (TextView) childView.findViewById(R.id.txtOrderDate);
			viewHolder.txtDeliveryDate = (TextView) childView.findViewById(R.id.txtDeliveryDate);
			viewHolder.btnCancelOrder = (Button) childView.findViewById(R.id.btn_cancel_order);
			viewHolder.editOrder = (Button) childView.findViewById(R.id.btn_edit_order);
			viewHolder.btnReview = (Button) childView.findViewById(R.id.btn_review);
			childView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) childView.getTag();
		}
		StatusCheckerUtility.setTypeFace(viewHolder.txtOrderId, context);
		viewHolder.txtOrderId.setText(arrayOrder.get(pos).getOrderDisplayId());

		StatusCheckerUtility.setTypeFace(viewHolder.txtUserName, context);
		// A missing user name is shown as "Not Available" rather than as empty text.
		viewHolder.txtUserName.setText(arrayOrder.get(pos).getUserName() != null ? arrayOrder.get(pos).getUserName() : "Not Available");

		StatusCheckerUtility.setTypeFace(viewHolder.txtDryCleanerName, context);
		viewHolder.txtDryCleanerName.setText(arrayOrder.get(pos).getDrycleanerName());

		StatusCheckerUtility.setTypeFace(viewHolder.txtOrderStatus, context);
		viewHolder.txtOrderStatus.setText(arrayOrder.get(pos).getOrder_status());

		StatusCheckerUtility.setTypeFace(viewHolder.txtTotalAmount, context);
		viewHolder.txtTotalAmount.setText(arrayOrder.get(pos).getTotal_amount());

		StatusCheckerUtility.setTypeFace(viewHolder.txtOrderDate, context);
		viewHolder.txtOrderDate.setText(convertDateDMY(arrayOrder.get(pos).getOrderDate()));

		StatusCheckerUtility.setTypeFace(viewHolder.txtDeliveryDate, context);
		viewHolder.txtDeliveryDate.setText(convertDateDMY(arrayOrder.get(pos).getDelivery_date()));

		// Cancel and edit are offered only when the status is "Acknowledge" or "Booking open",
		// compared case-insensitively; a null record or status falls to the hide branch.
		if (arrayOrder.get(pos) != null && arrayOrder.get(pos).getOrder_status() != null && ("Acknowledge".equalsIgnoreCase(arrayOrder.get(pos).getOrder_status()) || "Booking open"
				.equalsIgnoreCase(arrayOrder.get(pos).getOrder_status()))) {
			viewHolder.btnCancelOrder.setVisibility(View.VISIBLE);
			viewHolder.editOrder.setVisibility(View.VISIBLE);
		}
		else {
			// Both branches set visibility because a recycled row keeps whatever visibility its
			// previous order left.
			viewHolder.btnCancelOrder.setVisibility(View.GONE);
			viewHolder.editOrder.setVisibility(View.GONE);
		}

		if (arrayOrder.get(pos) != null && arrayOrder.get(pos).getOrder_status() != null && "Service delivered".equalsIgnoreCase(arrayOrder.get(pos).getOrder_status())) {
			viewHolder.btnReview.setVisibility(View.VISIBLE);
		}
		else {
			viewHolder.btnReview.setVisibility(View.GONE);
		}

		// A final copy lets the dialog callback reach this row's views.
		final ViewHolder holder = viewHolder;
		// Listeners are replaced on every bind so the captured pos always matches the order now
		// shown in a recycled row.
		viewHolder.btnCancelOrder.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				if (StatusCheckerUtility.isConnected(context)) {
					// The dialog opens only when a connection is available; the "no" button has no
					// listener and just closes it.
					new AlertDialog.Builder(context, R.style.MyAlertDialogStyle)
							.setTitle("Alert!")
							.setMessage("Are you really want to cancel this order?")
							.setIcon(R.drawable.info)
							.setNegativeButton(android.R.string.no, null)
							.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
								@Override public void onClick(DialogInterface dialogInterface, int i) {
									performCancelOrderCall(arrayOrder.get(pos).getOrderDisplayId(),
											holder.btnCancelOrder, holder.editOrder, holder.txtOrderStatus);
								}
							}).show();
					
				}
				else {
					Utils.showCustumToast(context.getString(R.string.txt_internet), context);
				}

			}
		});
		
		viewHolder.editOrder.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// The order's display id is saved under EDIT_ORDER_ID so that the edit screen and
				// a later cancel can both look it up.
				Utils.saveStringPreferences(Constants.EDIT_ORDER_ID, arrayOrder.get(pos).getOrderDisplayId(), context);

				context.startActivity(new Intent(context, HomeActivity.class).putExtra("isEditOrder", true));

			}
		});
		viewHolder.btnReview.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// The order model is passed as an extra, so OrderHistoryModel must be storable in
				// an Intent.
				Intent intentReview = new Intent(context, ReportMisconductActivity.class);
				intentReview.putExtra("orderModel", arrayOrder.get(pos));

				context.startActivity(intentReview);
			}
		});

		return childView;
	}

	@SuppressLint("SimpleDateFormat")
	public String convertDateDMY(Date date) {
		String strDate = "Not Available";
		final SimpleDateFormat df = new SimpleDateFormat("dd/MMM/yyyy");
		try {
			strDate = df.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strDate;
	}

	// Endpoint used by the multipart cancel request
	private String getPostUrl() {
		return Utility.BASE_URL;
	}
	
	/**
	 * Sends a cancel request for one order, using its display id, and reports the outcome through
	 * toasts; a successful cancel triggers a refresh of the fragment's list.
	 */
	private void performCancelOrderCall(final String orderId, final Button cancelOrder, final Button editOrder, final TextView orderStatus) {

		String url = Utility.BASE_URL + "order/cancle_order_by_id";

		JSONObject jsonObject = new JSONObject();
		try {
			// If the put fails, the error is only printed and the request goes out without an
			// orderId.
			jsonObject.put("orderId", orderId);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
			@Override public void onResponse(JSONObject response) {
				Log.d("ss", response.toString());

				try {

					// The reply is expected to carry a boolean "status" and a "message" string; if
					// either is missing, a JSONException is thrown and only printed.
					if (response.getBoolean("status")) {
						Utils.showCustumToast(response.getString("message"), context);

						// If the cancelled order is the one saved for editing, the saved id is
						// cleared so that the edit screen no longer picks it up.
						if (orderId.equals(Utils.getStringPreference(Constants.EDIT_ORDER_ID, context)) ) {
							Utils.saveStringPreferences(Constants.EDIT_ORDER_ID, null, context);
						}

						// The list is reloaded from the server rather than patched locally, so the
						// row's status and buttons come back updated.
						fragment.performGetOrderHistoryCall();
					}
					else {
						Utils.showCustumToast(response.getString("message"), context);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override public void onErrorResponse(VolleyError error) {
				VolleyLog.d("ss", "Error: " + error.getMessage());
				// Every Volley failure, including server error codes, shows the same connectivity
				// message.
				Utils.showCustumToast(context.getString(R.string.txt_internet), context);

				if (error.networkResponse != null) {

				}

			}
		}) {

			/**
			 * Passing some request headers
			 * */
			@Override public Map<String, String> getHeaders() throws AuthFailureError {
				// The token is read from preferences on each request, so a token saved later is
				// picked up without rebuilding the adapter.
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json");
				String authToken = Utils.getStringPreference("access_token", context);
				headers.put("Authorization", "Bearer " + authToken);

				return headers;
			}

		};

		// Queued on the app-wide Volley singleton; the callbacks run later on the main thread.
		VolleySingleton.getInstance(context).addToRequestQueue(req);

	}

	/**
	 * Caches the row's views so that a recycled row can be rebound without searching the view tree
	 * again.
	 */
	public static class ViewHolder {
		TextView txtOrderId, txtDryCleanerName, txtOrderStatus, txtTotalAmount, txtOrderDate, txtDeliveryDate, txtUserName;
		Button btnCancelOrder, editOrder, btnReview;
	}

	/**
	 * Cancels an order on a background thread while a non-cancelable progress dialog blocks the
	 * screen, then updates the row's status text and cancel button from the reply.
	 */
	private class CancelOrderTask extends AsyncTask<Void, Void, String> {
		private String orderId;
		private TextView orderStatus;
		private Button btnCancelOrder;

		ProgressDialog dialog = new ProgressDialog(context, R.style.MyAlertDialogStyle);

		public CancelOrderTask(String orderId, TextView orderStatus, Button btnCancelOrder) {
			this.orderId = orderId;
			this.orderStatus = orderStatus;
			this.btnCancelOrder = btnCancelOrder;
		}

		@Override protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is recreated here, so the one built when the field was initialised is
			// never shown.
			dialog = new ProgressDialog(context, R.style.MyAlertDialogStyle);
			dialog.setMessage(context.getString(R.string.txt_dryclean));
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override protected String doInBackground(Void... params) {
			return cancelOrder(orderId);
		}

		@Override protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();
			try {
				if (result != null) {
					// The reply nests its result: "posts" holds a JSON string that is parsed a
					// second time to read the status and message.
					JSONObject jsonObject = new JSONObject(result);
					System.out.println(jsonObject);
					String jsonResult = jsonObject.getString(TAG_LIST);
					JSONObject jsonObject1 = new JSONObject(jsonResult);
					int status = jsonObject1.getInt(TAG_LIST_STATUS);
					// A status of 1 marks the row as "Cancelled" and hides its cancel button. A
					// status of 0 shows the server's message, and any other value shows a generic
					// message.
					if (status == 1) {
						String msg = jsonObject1.getString(TAG_LIST_MSG);
						orderStatus.setText("Cancelled");
						btnCancelOrder.setVisibility(View.GONE);
						Toast.makeText(context, msg, Toast.LENGTH_LONG).show();

					}
					else {
						if (status == 0) {
							String msg = jsonObject1.getString(TAG_LIST_MSG);
							Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
						}
						else {
							Toast.makeText(context, context.getResources().getString(R.string.txt_service_tax), Toast.LENGTH_LONG).show();
						}
					}

				}

				else {
					// A null result means the HTTP call threw, because cancelOrder returns null in
					// that case.
					Toast.makeText(context, context.getResources().getString(R.string.txt_service_tax), Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Posts a browser-compatible multipart form with field "a" set to "orderCancelByUser" and
		 * the order id, and returns the body as a string. Any exception is logged, and the method
		 * returns null.
		 */
		private String cancelOrder(String orderId) {
			String response_str = null;

			try {
				HttpClient client = new DefaultHttpClient();
				HttpPost post = new HttpPost(getPostUrl());

				MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
				reqEntity.addPart("a", new StringBody("orderCancelByUser"));
				reqEntity.addPart(TAG_ORDER_ID, new StringBody(orderId));
				post.setEntity(reqEntity);
				HttpResponse response = client.execute(post);
				HttpEntity resEntity = response.getEntity();
				response_str = EntityUtils.toString(resEntity);

			} catch (Exception ex) {
				Log.e("Debug", "error: " + ex.getMessage(), ex);
			}

			return response_str;
		}

	}

}
