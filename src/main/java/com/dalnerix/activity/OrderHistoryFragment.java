/*
 * Shows the stored orders of one type, pending or completed, in a list, and refreshes the local
 * order store from the server when a connection is available. If the device is online when the
 * view is created, performGetOrderHistoryCall sends an authenticated GET. parseOrderListResposnce
 * then adds or updates each returned order in OrderRepository, deleteDataFromDatabase removes
 * stored orders the response left out, and callAdapter lists the stored orders. When offline, or
 * when the request or parsing fails, callAdapter lists whatever is already stored. The id lists
 * listId and listSeverId are shared between upserting and deletion, so they must be filled before
 * deleteDataFromDatabase runs. GetOrderHistory does the same sync over a multipart POST, using a
 * nested response with snake_case keys.
 */
package com.dalnerix.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lanvavex.adapter.OrderHistoryAdapter;
import com.lanvavex.model.OrderHistoryModel;
import com.lanvavex.model.VolleySingleton;
import com.lanvavex.repository.OrderRepository;
import com.lanvavex.utility.StatusCheckerUtility;
import com.lanvavex.utility.Utility;
import com.lanvavex.utility.Utils;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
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

@SuppressLint("SimpleDateFormat")
public class OrderHistoryFragment extends Fragment {
    public static final String TAG = OrderHistoryFragment.class
            .getSimpleName();
    /**
     * The orders currently bound to the list; callAdapter replaces it from the repository each
     * time it runs.
     */
    List<OrderHistoryModel> arrayOrder;
    ListView listOrder;
    OrderHistoryAdapter orderHistoryAdapter;
    HttpEntity resEntity;
    SharedPreferences loginPref;
    SharedPreferences.Editor loginPrefEditor;
    String orderType;
    OrderRepository orderRepository;
    /**
     * Ids of orders already stored, read before each sync so every incoming order is routed to
     * update or create. deleteDataFromDatabase walks this list to find stale rows.
     */
    List<Integer> listId;
    List<Integer> listSeverId;
    /**
     * Envelope keys used only by GetOrderHistory: "posts" holds a JSON string whose "status" of 1
     * comes with an "OrderHistory" array, and whose other statuses come with a "message".
     */
    private static final String TAG_LIST = "posts";
    private static final String TAG_LIST_STATUS = "status";
    private static final String TAG_LIST_ORDER = "OrderHistory";
    private static final String TAG_LIST_MSG = "message";
    /**
     * The numeric "id" is read in both sync paths and is the key for upsert and deletion. The
     * camelCase keys below it are read only by parseOrderListResposnce.
     */
    private static final String TAG_PARAM_OID = "id";
    private static final String TAG_PARAM_USER_NAME = "userName";
    private static final String TAG_PARAM_LAUNDRY_NAME = "drycleanerName";
    private static final String TAG_PARAM_ORDER_DATE = "orderDate";
    private static final String TAG_PARAM_DELIVERY_DATE = "deliveryDate";
    private static final String TAG_PARAM_DELIVERY_CHARGE = "shippingCharge";
    private static final String TAG_PARAM_TOTAL_AMOUNT = "totalAmount";
    private static final String TAG_PARAM_STATUS = "orderStatus";
    private static final String TAG_PARAM_ORDER_ID = "orderId";
    private static final String TAG_PARAM_DISCOUNT_AMOUNT = "discountAmount";
    /**
     * Sent as the multipart field "a" by submitDataToServer.
     */
    private static final String TAG_PARAM_METHOD = "UserOrderHistory";
    private static final String TAG_PARAM_ID = "userId";
    /**
     * url is read by submitDataToServer; performGetOrderHistoryCall builds its own local url and
     * leaves this field alone.
     */
    String jsonString, url;
    JSONObject jsonObject;
    JSONArray jsonArray;
    /**
     * Set only from a server "message" in GetOrderHistory; callAdapter shows it when the
     * repository returns a null list.
     */
    String jsonMsg;

    /**
     * No arguments bundle is attached here, so onCreateView's
     * getArguments().getString("orderType") needs the caller to set one; getArguments() returns
     * null otherwise.
     */
    public static OrderHistoryFragment newInstance() {
        return new OrderHistoryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_order_list, container,
                false);
        // Collects the order ids of the latest server response. deleteDataFromDatabase keeps only
        // the stored rows whose ids are in here.
        listSeverId = new ArrayList<Integer>();
        listOrder = (ListView) v.findViewById(R.id.listOrderHistory);
        loginPref = getActivity().getSharedPreferences(
                "lanvaVexPref", Context.MODE_PRIVATE);
        loginPrefEditor = loginPref.edit();
        arrayOrder = new ArrayList<OrderHistoryModel>();

        // If the repository cannot be opened the error is only logged and orderRepository stays
        // null; later repository calls then throw, and callAdapter turns that into its "not
        // available" toast.
        try {
            orderRepository = new OrderRepository(getActivity());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        listId = new ArrayList<Integer>();
        // callAdapter() filters by the order type, so it must be known first
        orderType = getArguments().getString("orderType");

        // Online, the request's listeners call callAdapter themselves once it finishes, whether it
        // succeeds or fails, so the list is not filled here.
        if (StatusCheckerUtility.isConnected(getActivity())) {
            performGetOrderHistoryCall();
        } else {
            callAdapter();
        }
        listOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                // ListView Clicked item value
                OrderHistoryModel orderHistoryModel = (OrderHistoryModel) parent
                        .getItemAtPosition(position);
                Intent intentOrder = new Intent(getActivity(),
                        OrderDetailActivity.class);
                intentOrder.putExtra("orderModel", orderHistoryModel);
                startActivityForResult(intentOrder, 131);
            }

        });

        return v;
    }

    public void performGetOrderHistoryCall() {
        // Both the user id in the query string and the bearer token in getHeaders come from stored
        // preferences through Utils.
        String userId = Utils.getStringPreference("userId", getActivity());
        String url = Utility.BASE_URL + "order/order_detail_by_id?userId=" + userId;

        // The dialog cannot be cancelled, so the screen stays blocked until one of the two
        // listeners dismisses it.
        final ProgressDialog pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage(getString(R.string.loading_text));
        pDialog.setCancelable(false);
        pDialog.show();

        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("ss", response.toString());
                        pDialog.dismiss();
                        try {
                            // If status is false or the body can't be read, nothing is parsed and
                            // the stored orders are listed.
                            if (response.getBoolean("status")) {
                                parseOrderListResposnce(response.getJSONArray("list"));
                            } else {
                                callAdapter();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callAdapter();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("ss", "Error: " + error.getMessage());
                pDialog.dismiss();
                // Any network or HTTP error shows a connection toast and falls back to the stored
                // orders.
                Utils.showCustumToast(getString(R.string.txt_internet), getActivity());
                callAdapter();
                if (error.networkResponse != null) {

                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                String authToken = Utils.getStringPreference("access_token", getActivity());
                headers.put("Authorization", "Bearer " + authToken);
                return headers;
            }
        };
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(req);
    }

    /**
     * Upserts every order in the response, then prunes and relists. Example: stored ids {1,2,3}
     * and response ids {2,4}; 2 is updated, 4 is created, then 1 and 3 are deleted. A
     * JSONException on any item stops the loop, keeps the rows written so far and skips both
     * deletion and relisting.
     */
    private void parseOrderListResposnce(JSONArray jsonArrayResponse) {
        try {
            listId = orderRepository.getAllId();
            // Reset so that ids from an earlier response cannot keep rows that this response
            // dropped.
            listSeverId = new ArrayList<Integer>();
            for (int i = 0; i < jsonArrayResponse.length(); i++) {
                JSONObject jObj = jsonArrayResponse.getJSONObject(i);
                OrderHistoryModel orderHistoryModel = new OrderHistoryModel();
                orderHistoryModel.setOrder_id(jObj.getInt(TAG_PARAM_OID));
                orderHistoryModel.setOrderDisplayId(jObj.getString(TAG_PARAM_ORDER_ID));
                orderHistoryModel.setUserName(jObj.getString(TAG_PARAM_USER_NAME));
                orderHistoryModel.setDrycleanerName(jObj.getString(TAG_PARAM_LAUNDRY_NAME));
                // Dates arrive as yyyy-MM-dd; an unparseable date is stored as null rather than
                // failing the item.
                orderHistoryModel.setOrderDate(convertDateDMY(jObj.getString(TAG_PARAM_ORDER_DATE)));
                orderHistoryModel.setDelivery_date(convertDateDMY(jObj.getString(TAG_PARAM_DELIVERY_DATE)));
                orderHistoryModel.setTotal_amount(jObj.getString(TAG_PARAM_TOTAL_AMOUNT));
                orderHistoryModel.setOrder_status(jObj.getString(TAG_PARAM_STATUS));
                orderHistoryModel.setOrder_delivery_charges(jObj
                        .getString(TAG_PARAM_DELIVERY_CHARGE));
                orderHistoryModel.setOrder_discount_amount(jObj.getString(TAG_PARAM_DISCOUNT_AMOUNT));
                listSeverId.add(jObj.getInt(TAG_PARAM_OID));
                // listId is not updated inside the loop, so an id that appears twice in one
                // response and was not stored before reaches create both times.
                if (listId.contains(jObj.getInt(TAG_PARAM_OID))) {

                    orderRepository.update(orderHistoryModel);
                } else {
                    orderRepository.create(orderHistoryModel);
                }

            }

            // Deletion must follow the loop because it relies on listSeverId holding every id in
            // the response.
            deleteDataFromDatabase();
            callAdapter();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume() {

        super.onResume();

        // Only the offline case relists here; when online, the request started in onCreateView
        // refreshes the list. On a first offline start, callAdapter therefore runs twice, once
        // from onCreateView and once here.
        if (!StatusCheckerUtility.isConnected(getActivity())) {
            callAdapter();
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
     * Shows stored orders of this fragment's type. An orderType of "Pending", in any letter case,
     * selects pending orders; any other value selects completed ones. An empty list leaves the
     * previous adapter in place. Any exception, including one from a null orderType, shows a "not
     * available" toast.
     */
    public void callAdapter() {
        try {
            System.out.println(orderType + " " + "Check");
            if (orderType.equalsIgnoreCase("Pending")) {
                arrayOrder = orderRepository.getAllPendingOrder();
            } else {
                arrayOrder = orderRepository.getAllCompletedOrder();
            }
            if (arrayOrder != null) {
                if (arrayOrder.size() > 0) {

                    // The adapter is given this fragment as well as the activity and the orders.
                    orderHistoryAdapter = new OrderHistoryAdapter(getActivity(),
                            arrayOrder, OrderHistoryFragment.this);
                    listOrder.setAdapter(orderHistoryAdapter);

                }
            } else {
                Utils.showCustumToast(jsonMsg, getActivity());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(getActivity(),
                    getString(R.string.txt_data_not_available),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Deletes each stored id in listId that is missing from listSeverId, looking the row up by id
     * first. When listSeverId is empty, every order in listId is deleted. An exception stops the
     * remaining deletions but keeps those already done.
     */
    public void deleteDataFromDatabase() {
        int intId;
        Iterator<Integer> itr;
        try {
            itr = listId.iterator();
            while (itr.hasNext()) {
                intId = itr.next();
                System.out.println(intId);
                if (!listSeverId.contains(intId)) {
                    orderRepository.delete(orderRepository.getOrdeByID(intId));
                    System.out.println("deleted");
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Alternative sync path. A multipart POST runs in the background, then on the UI thread the
     * nested response is parsed and orders are upserted, pruned and relisted.
     */
    private class GetOrderHistory extends AsyncTask<Void, Void, String> {
        /**
         * This initial dialog is replaced in onPreExecute before it is ever shown.
         */
        ProgressDialog dialog = new ProgressDialog(getActivity(),
                R.style.MyAlertDialogStyle);


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog = new ProgressDialog(getActivity(),
                    R.style.MyAlertDialogStyle);

            dialog.setMessage(getString(R.string.txt_dryclean));
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(Void... args) {

            // Runs off the main thread; the result is null when the request fails in any way.
            String result = submitDataToServer();
            System.out.println(result + "///////");
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.dismiss();
            // With a null result nothing changes; the list is not even refreshed.
            if (result != null) {
                try {
                    try {

                        try {
                            // If the ids cannot be read, the previous listId stays in use.
                            listId = orderRepository.getAllId();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        jsonObject = new JSONObject(result);
                        System.out.println(jsonObject);
                        // "posts" holds a string that is itself JSON, so it is parsed a second
                        // time.
                        String jsonResult = jsonObject.getString(TAG_LIST);
                        jsonObject = new JSONObject(jsonResult);
                        if (jsonObject.getInt(TAG_LIST_STATUS) == 1) {
                            jsonArray = jsonObject.getJSONArray(TAG_LIST_ORDER);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jObj = jsonArray.getJSONObject(i);
                                OrderHistoryModel orderHistoryModel = new OrderHistoryModel();
                                orderHistoryModel.setOrder_id(jObj.getInt(TAG_PARAM_OID));
                                orderHistoryModel.setOrderDisplayId(jObj.getString("order_id"));
                                orderHistoryModel.setUserName(jObj.getString("user_name"));
                                orderHistoryModel.setDrycleanerName(jObj.getString("drycleaner_name"));
                                orderHistoryModel.setOrderDate(convertDateDMY(jObj.getString("order_date")));
                                orderHistoryModel.setDelivery_date(convertDateDMY(jObj.getString("delivery_date")));
                                orderHistoryModel.setTotal_amount(jObj.getString("total_amount"));
                                orderHistoryModel.setOrder_status(jObj.getString("order_status"));
                                orderHistoryModel.setOrder_delivery_charges(jObj
                                        .getString("shipping_charge"));
                                orderHistoryModel.setOrder_discount_amount(jObj.getString("discount_amount"));
                                // Unlike parseOrderListResposnce, listSeverId is not reset here,
                                // so ids collected earlier in the fragment's lifetime keep
                                // protecting their rows from deletion.
                                listSeverId.add(jObj.getInt(TAG_PARAM_OID));
                                if (listId.contains(jObj.getInt(TAG_PARAM_OID))) {
                                    orderRepository.update(orderHistoryModel);
                                } else {
                                    orderRepository.create(orderHistoryModel);
                                }

                            }
                        } else {
                            // The message is kept in jsonMsg, which callAdapter also shows, and is
                            // toasted now.
                            jsonMsg = jsonObject.getString(TAG_LIST_MSG);
                            Toast.makeText(getActivity(), jsonMsg,
                                    Toast.LENGTH_SHORT).show();
                        }

                        // This also runs when status is not 1; no ids are then added, so every
                        // stored order whose id is not already in listSeverId is deleted.
                        deleteDataFromDatabase();
                    } catch (JSONException ex) {
                        Toast.makeText(getActivity(),
                                getString(R.string.txt_address),
                                Toast.LENGTH_SHORT).show();
                        ex.printStackTrace();
                    }
                    callAdapter();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        private String submitDataToServer() {
            String responseString = null;
            try {
                Log.e("GAYA", "Starting Http File Sending to URL");

                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(url);
                // The body has two text fields: the method name under "a" and the user id under
                // "user_id".
                MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                reqEntity.addPart("a", new StringBody(TAG_PARAM_METHOD));
                // Reads an int preference "user_id" that defaults to 0, not the string "userId"
                // preference used by performGetOrderHistoryCall.
                reqEntity.addPart("user_id", new StringBody("" + loginPref.getInt("user_id", 0)));

                post.setEntity(reqEntity);
                HttpResponse response = client.execute(post);
                // resEntity is a fragment field, so it holds the last response entity after the
                // call.
                resEntity = response.getEntity();
                responseString = EntityUtils.toString(resEntity);

            } catch (Exception ex) {
                Log.e("Debug", "error: " + ex.getMessage(), ex);
            }

            return responseString;
        }

    }
}
