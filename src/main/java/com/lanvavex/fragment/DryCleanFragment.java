/*
 * Shows the dry-clean cloth list from a local cloth repository and opens a per-category screen
 * from four category tiles. When the device is online and the repository is empty, onCreateView
 * fetches the list with an authorized Volley GET. parseClothDataResposnce then writes each entry
 * into the repository by cloth id, and callAdapter builds the list from the stored rows. In all
 * other cases the list is built from the repository directly. callAdapter, onResume and
 * onActivityResult each re-read the repository and replace the RecyclerView adapter. Two AsyncTask
 * classes parse a differently shaped response, nested under "posts" with an integer status, and
 * share the fragment's JSON and id-list fields.
 */
package com.lanvavex.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lanvavex.adapter.DryCleanCategoryAdapter;
import com.lanvavex.model.AddToCartModel;
import com.lanvavex.model.ClothModel;
import com.lanvavex.model.ServicesModel;
import com.lanvavex.model.VolleySingleton;
import com.lanvavex.repository.CartRepository;
import com.lanvavex.repository.ClothCategoryRepository;
import com.lanvavex.utility.ServiceHandler;
import com.lanvavex.utility.StatusCheckerUtility;
import com.lanvavex.utility.Utility;
import com.lanvavex.utility.Utils;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dalnerix.activity.ClothByCategoryActivity;
import com.dalnerix.activity.R;
import com.dalnerix.activity.ServerUtilities;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * For dry clean items and calling adapter
 */
public class DryCleanFragment extends Fragment implements View.OnClickListener {
    private RecyclerView mRecyclerView;
    private DryCleanCategoryAdapter mAdapter;
    /**
     * Each tile opens ClothByCategoryActivity with a fixed category id from 1 to 4.
     */
    private LinearLayout catMen, catWomen, catKids, catOther;
    List<ClothModel> arrayListModel;
    ArrayList<ServicesModel> arrayServices;
    ServicesModel servicesModel;
    AddToCartModel addToCartModel;
    Bundle bundle;
    View rootView;
    private Tracker mTracker;
    TextView txtBadge;
    public final static String TAG_METHOD_REG = "appRegistration";
    /**
     * Wrapper key that the AsyncTask parsers unwrap first; the Volley path reads "list" instead.
     */
    private static final String TAG_LIST = "posts";
    private static final String TAG_LIST_CLOTH = "clothList";
    private static final String TAG_LIST_MSG = "message";
    private static final String TAG_CLOTH_ID = "clothId";
    private static final String TAG_CLOTH_NAME = "clothName";
    private static final String TAG_CLOTH_IMAGE = "clothImage";
    private static final String TAG_LIST_STATUS = "status";
    private static final String TAG_CONTACT = "contact";
    private static final String TAG_REG_ID = "reg_id";
    ClothModel clothModel;
    ClothCategoryRepository clothRepository;
    CartRepository cartRepository;
    /**
     * jsonMsg holds the server message when a status is not 1; callAdapter shows it as a toast
     * when the repository returns null.
     */
    String jsonString, jsonMsg;
    JSONObject jsonObject;
    /**
     * listId holds the cloth ids already stored and drives the choice between update and create;
     * listServerId collects the ids seen in the server response.
     */
    List<Integer> listId;
    JSONArray jsonArray;
    List<Integer> listServerId;
    HttpEntity resEntity;
    SharedPreferences regPref;
    SharedPreferences.Editor regPrefEditor;

    File SDCardRoot;

    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dry_clean_fragment_layout, null);
        catMen = (LinearLayout) view.findViewById(R.id.id_men);
        catWomen = (LinearLayout) view.findViewById(R.id.id_women);
        catKids = (LinearLayout) view.findViewById(R.id.id_kids);
        catOther = (LinearLayout) view.findViewById(R.id.id_other);
        catMen.setOnClickListener(this);
        catWomen.setOnClickListener(this);
        catKids.setOnClickListener(this);
        catOther.setOnClickListener(this);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        arrayServices = new ArrayList<>();
        // Two services with ids 1 and 2; only the id-1 service is passed on below.
        arrayServices.add(new ServicesModel(1, "Dry Clean"));
        arrayServices.add(new ServicesModel(2, "Wash & Iron"));
        servicesModel = new ServicesModel();
        addToCartModel = new AddToCartModel();
        arrayListModel = new ArrayList<>();
        // mkdir creates this one folder and no missing parents; its result is not checked.
        SDCardRoot = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DryCleanersImages/");
        if (!SDCardRoot.exists()) {
            SDCardRoot.mkdir();
        }
        // This replaces the empty model made above, so the adapter and every category intent get
        // service 1, "Dry Clean".
        servicesModel = new ServicesModel(1, "Dry Clean");
        try {
            clothRepository = new ClothCategoryRepository(getActivity());
            cartRepository = new CartRepository(getActivity());
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Use the cached cloth list when present, otherwise fetch it from the server.
        if (StatusCheckerUtility.isConnected(getActivity())) {
            try {
                arrayListModel = clothRepository.getAll();

                if (arrayListModel != null && arrayListModel.size() > 0) {
                    callAdapter();
                } else {
                    performGetClothDataCall();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Offline, callAdapter shows whatever rows are cached; with none, the list gets no
            // adapter.
            callAdapter();
        }

        try {
            // Obtain the shared Tracker instance.
            ServerUtilities application = (ServerUtilities) getActivity().getApplication();
            mTracker = application.getDefaultTracker();

            // The same Action/Share event is sent each time this view is created.
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Action")
                    .setAction("Share")

                    .build());

        } catch (Exception e){
            System.out.println(e);
        }

        return view;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On request code 111 the list is rebuilt from the repository before notifyDataSetChanged
        // acts on the new adapter.
        if (requestCode == 111) {
            callAdapter();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Every tile sends the same extras: a category id (1 Men, 2 Women, 3 Kids, 4 Other),
            // its name, and the dry-clean service model.
            case R.id.id_men:
                Intent intent = new Intent(getActivity(), ClothByCategoryActivity.class);
                intent.putExtra("categoryId", 1);
                intent.putExtra("categoryName", "Men");
                intent.putExtra("service", servicesModel);
                startActivity(intent);
                break;
            case R.id.id_women:
                 intent = new Intent(getActivity(), ClothByCategoryActivity.class);
                intent.putExtra("categoryId", 2);
                intent.putExtra("categoryName", "Women");
                intent.putExtra("service", servicesModel);
                startActivity(intent);
                break;
            case R.id.id_kids:
                 intent = new Intent(getActivity(), ClothByCategoryActivity.class);
                intent.putExtra("categoryId", 3);
                intent.putExtra("categoryName", "Kids");
                intent.putExtra("service", servicesModel);
                startActivity(intent);
                break;
            case R.id.id_other:
                 intent = new Intent(getActivity(), ClothByCategoryActivity.class);
                intent.putExtra("categoryId", 4);
                intent.putExtra("categoryName", "Other");
                intent.putExtra("service", servicesModel);
                startActivity(intent);
                break;
        }
    }

    private void performGetClothDataCall() {
        // Same endpoint as getClothListUrl, but this path expects a different response shape from
        // LoadClothData.
        String url = Utility.BASE_URL + "clothlist/get_all_clothlist";
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.txt_loading));
        // The non-cancelable dialog blocks input until one of the two listeners dismisses it.
        dialog.setCancelable(false);
        dialog.show();


        // Request a json  object response from the provided url
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("ss", response.toString());
                dialog.dismiss();
                try {
                    // The response must carry a boolean "status". False skips parsing and leaves
                    // the list as it was; a missing key throws, and the catch prints it.
                    boolean status = response.getBoolean(TAG_LIST_STATUS);
                    if (status) {
                        parseClothDataResposnce(response.getJSONArray("list"));
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("ss", "Error: " + error.getMessage());
                dialog.dismiss();
                // Any Volley failure, whether from the network or the server, gets the same
                // internet toast.
                Utils.showCustumToast(getString(R.string.txt_internet), getActivity());
            }
        }) {

            // Headers are built for each request: a JSON content type and a bearer token read from
            // the stored "access_token" preference.
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");

                String authToken = Utils.getStringPreference("access_token", getActivity());
                headers.put("Authorization", "Bearer " + authToken);
                return headers;
            }

        };

        // Adding request to request queue
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(req);
    }

    private void parseClothDataResposnce(JSONArray jsonArray) {
        try {
            try {
                listServerId = new ArrayList<>();
                // Stored ids are read once, before the loop. For example, stored {1, 2} and server
                // ids [2, 5] update 2 and create 5, and nothing here removes row 1.
                listId = clothRepository.getAllId();
            } catch (Exception e) {
                e.printStackTrace();
            }

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jObj = jsonArray.getJSONObject(i);
                ClothModel clothModel = new ClothModel();
                clothModel.setClothId(jObj.getInt(TAG_CLOTH_ID));
                clothModel.setClothName(jObj.getString(TAG_CLOTH_NAME));
                clothModel.setClothImage(jObj.getString(TAG_CLOTH_IMAGE));
                // Only this path stores clothCategoryId; LoadClothData does not set it.
                clothModel.setClothCategoryId(jObj.getInt("clothCategoryId"));
                listServerId.add(jObj.getInt(TAG_CLOTH_ID));
                if (listId.contains(jObj.getInt(TAG_CLOTH_ID))) {
                    clothRepository.update(clothModel);
                } else {
                    clothRepository.create(clothModel);
                }
            }
            // If a JSONException stops the loop, rows already written stay written and this
            // rebuild is skipped.
            callAdapter();
        } catch (JSONException j) {
            j.printStackTrace();
        }
    }

    /**
     * A non-empty result gets a new adapter. An empty one leaves the current adapter in place, and
     * a null one shows jsonMsg.
     */
    public void callAdapter() {
        try {
            arrayListModel = clothRepository.getAll();
            if (arrayListModel != null) {
                if (arrayListModel.size() > 0) {
                    mAdapter = new DryCleanCategoryAdapter(arrayListModel, servicesModel, R.layout.row_dry_clean, getActivity());
                    mRecyclerView.setAdapter(mAdapter);
                }
            } else {
                Toast.makeText(getActivity(), jsonMsg, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            arrayListModel = clothRepository.getAll();
            if (arrayListModel != null) {
                if (arrayListModel.size() > 0) {
                    // The adapter is replaced only if one already exists. This refreshes a list
                    // already on screen with repository changes made while another screen was in
                    // front.
                    if(mAdapter !=null) {
                        mAdapter = new DryCleanCategoryAdapter(arrayListModel, servicesModel, R.layout.row_dry_clean, getActivity());
                        mRecyclerView.setAdapter(mAdapter);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String getClothListUrl() {
        return Utility.BASE_URL + "clothlist/get_all_clothlist";
    }

    private String sendSaveDataRequest() {
        return null;
    }

    /**
     * Fetches the list off the main thread through ServiceHandler, writes it into the repository
     * the same way as the Volley path, and rebuilds the list in onPostExecute.
     */
    public class LoadClothData extends AsyncTask<Void, Void, Void> {
        ProgressDialog dialog = new ProgressDialog(getActivity(), R.style.MyAlertDialogStyle);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is created again here, on the UI thread, and replaces the one made at
            // construction.
            dialog = new ProgressDialog(getActivity(), R.style.MyAlertDialogStyle);
            dialog.setMessage(getString(R.string.txt_dryclean));
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                ServiceHandler sh = new ServiceHandler();
                try {
                    listServerId = new ArrayList<>();
                    listId = clothRepository.getAllId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                jsonString = sh.makeServiceCall(getClothListUrl(), 1);
                if (jsonString != null) {
                    jsonObject = new JSONObject(jsonString);
                }
                System.out.println(jsonObject);
                // The "posts" value is itself parsed as a JSON object. Integer status 1 means the
                // cloths are under "clothList"; any other status stores the server message in
                // jsonMsg.
                String jsonResult = jsonObject.getString(TAG_LIST);
                jsonObject = new JSONObject(jsonResult);
                int status = jsonObject.getInt(TAG_LIST_STATUS);
                if (status == 1) {
                    jsonArray = jsonObject.getJSONArray(TAG_LIST_CLOTH);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jObj = jsonArray.getJSONObject(i);
                        ClothModel clothModel = new ClothModel();
                        clothModel.setClothId(jObj.getInt(TAG_CLOTH_ID));
                        clothModel.setClothName(jObj.getString(TAG_CLOTH_NAME));
                        clothModel.setClothImage(jObj.getString(TAG_CLOTH_IMAGE));
                        listServerId.add(jObj.getInt(TAG_CLOTH_ID));
                        if (listId.contains(jObj.getInt(TAG_CLOTH_ID))) {
                            clothRepository.update(clothModel);
                        } else {
                            clothRepository.create(clothModel);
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
            // Runs on the UI thread, so callAdapter can touch the RecyclerView here.
            callAdapter();
        }
    }

    /**
     * Parses the same "posts"-wrapped shape and, on status 1, keeps the message and marks
     * "hasRegister" true in regPref.
     */
    private class SaveDataToServer extends AsyncTask<Void, Void, String> {
        ProgressDialog dialog = new ProgressDialog(getActivity(), R.style.MyAlertDialogStyle);
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(getActivity(), R.style.MyAlertDialogStyle);
            dialog.setMessage(getString(R.string.txt_dryclean));
            dialog.setCancelable(false);
            dialog.show();
        }
        @Override
        protected String doInBackground(Void... params) {
            return sendSaveDataRequest();
        }

        @Override
        protected void onPostExecute(String jsonString) {
            super.onPostExecute(jsonString);
            dialog.dismiss();
            // A null result skips parsing, so only the dialog is dismissed.
            if (jsonString != null) {
                try {
                    jsonObject = new JSONObject(jsonString);
                    System.out.println(jsonObject);
                    String jsonResult = jsonObject.getString(TAG_LIST);
                    jsonObject = new JSONObject(jsonResult);
                    int status = jsonObject.getInt(TAG_LIST_STATUS);
                    if (status == 1) {
                        jsonMsg = jsonObject.getString(TAG_LIST_MSG);
                        regPrefEditor = regPref.edit();
                        regPrefEditor.putBoolean("hasRegister", true);
                        // commit writes the preference synchronously before this method returns.
                        regPrefEditor.commit();
                    }
                } catch (JSONException j) {
                    j.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }
}
