/*
 * Shows the Wash & Iron screen: four category tiles that open ClothByCategoryActivity, and a list
 * of cloths read from the local ClothCategoryRepository. On creation, if the device is online and
 * the local table is empty, a Volley GET fetches the cloth list and upserts each entry by id, then
 * callAdapter rebuilds the list from the repository. callAdapter, onResume and the result for
 * request 111 each re-read the repository and install a fresh adapter. Two AsyncTask classes give
 * a separate HTTP path: one loads the cloth list and the other posts a Firebase registration
 * token. Both share the fragment's mutable JSON fields, id lists and jsonMsg.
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
import com.google.firebase.iid.FirebaseInstanceId;
import com.dalnerix.activity.ClothByCategoryActivity;
import com.dalnerix.activity.R;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WashIronFragment extends Fragment implements View.OnClickListener {

    /**
     * Path appended to Utility.BASE_URL when SaveDataToServer posts the registration.
     */
    public static final String TAG_METHOD_REG = "appRegistration";
    /**
     * Key whose value in the AsyncTask responses is itself a JSON string, so it is parsed a second
     * time into the object that holds status, message and clothList.
     */
    private static final String TAG_LIST = "posts";
    private static final String TAG_LIST_CLOTH = "clothList";
    private static final String TAG_LIST_STATUS = "status";
    private static final String TAG_LIST_MSG = "message";
    private static final String TAG_CLOTH_ID = "clothId";
    private static final String TAG_CLOTH_NAME = "clothName";
    private static final String TAG_CLOTH_IMAGE = "clothImage";
    private static final String TAG_CONTACT = "contact";
    private static final String TAG_REG_ID = "reg_id";
    ClothCategoryRepository clothRepository;
    CartRepository cartRepository;

    File SDCardRoot;
    ServicesModel servicesModel;
    AddToCartModel addToCartModel;
    ClothModel clothModel;
    View rootView;
    ArrayList<ServicesModel> arrayServices;
    List<ClothModel> arrayListModel ;
    private LinearLayout catMen, catWomen, catKids, catOther;
    private RecyclerView mRecyclerView;
    private DryCleanCategoryAdapter mAdapter;
    TextView txtBadge;
    Bundle bundle;
    /**
     * Parse state shared by both AsyncTasks and the fragment; each task overwrites jsonObject as
     * it unwraps a response.
     */
    String jsonString;
    JSONObject jsonObject;
    JSONArray jsonArray;
    HttpEntity resEntity;
    SharedPreferences regPref;
    SharedPreferences.Editor regPrefEditor;
    /**
     * Set only when a LoadClothData or SaveDataToServer response is parsed, and shown by
     * callAdapter when the repository returns null.
     */
    String jsonMsg;
    /**
     * listId holds cloth ids already stored locally and decides update versus create; listServerId
     * collects the ids seen in the latest server response.
     */
    List<Integer> listId;
    List<Integer> listServerId;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.social_layout,null);

        catMen = (LinearLayout)view. findViewById(R.id.id_men);
        catWomen = (LinearLayout)view. findViewById(R.id.id_women);
        catKids = (LinearLayout)view.findViewById(R.id.id_kids);
        catOther = (LinearLayout)view. findViewById(R.id.id_other);

        catMen.setOnClickListener(this);
        catWomen.setOnClickListener(this);
        catKids.setOnClickListener(this);
        catOther.setOnClickListener(this);
// Initialize recycler view
        mRecyclerView = (RecyclerView)view. findViewById(R.id.list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Fixed list of the two services, with ids 1 and 2.
        arrayServices = new ArrayList<>();
        arrayServices.add(new ServicesModel(1, "Dry Clean"));
        arrayServices.add(new ServicesModel(2, "Wash & Iron"));

        servicesModel = new ServicesModel();
        addToCartModel = new AddToCartModel();
        arrayListModel = new ArrayList<>();

 // create the image directory if it doesn't exist
        SDCardRoot = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DryCleanersImages/");
        if (!SDCardRoot.exists()) {
            SDCardRoot.mkdir();
        }

        // Replaces the empty model with service id 2; this object goes into every category intent
        // and every adapter, so selections made from this screen carry the Wash & Iron service.
        servicesModel=new ServicesModel(2,"Wash & Iron");

        try {
            clothRepository = new ClothCategoryRepository(getActivity());
            cartRepository =new CartRepository(getActivity());
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Chooses the data source: online with cached rows shows them, online with an empty table
        // fetches from the server, and offline shows whatever is cached.
        if (StatusCheckerUtility.isConnected(getActivity())) {
            try {
                arrayListModel = clothRepository.getAll();
                if(arrayListModel!=null && arrayListModel.size()>0){
                    callAdapter();
                }else {
                    performGetClothDataCall();
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        } else {
            callAdapter();
        }
        // Runs on every path. When the fetch path was taken the table is still empty here, so no
        // adapter is set and the list is filled later by parseClothDataResposnce.
        callAdapter();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from request 111 reloads the rows so changes made in the launched screen are
        // listed.
        switch (requestCode) {
            case 111:
                callAdapter();
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Each tile sends categoryId 1 to 4 with a matching name and the service model as the
        // "service" extra, so ServicesModel must be Serializable or Parcelable for putExtra to
        // accept it.
        switch (view.getId()) {
            case R.id.id_men: {
                Intent intent = new Intent(getActivity(),ClothByCategoryActivity.class);
                intent.putExtra("categoryId",1);
                intent.putExtra("categoryName","Men");
                intent.putExtra("service",servicesModel);
                startActivity(intent);
            }
            break;
            case R.id.id_women: {
                Intent intent = new Intent(getActivity(),ClothByCategoryActivity.class);
                intent.putExtra("categoryId",2);
                intent.putExtra("categoryName","Women");
                intent.putExtra("service",servicesModel);
                startActivity(intent);
            }
            break;
            case R.id.id_kids: {
                Intent intent = new Intent(getActivity(),ClothByCategoryActivity.class);
                intent.putExtra("categoryId",3);
                intent.putExtra("categoryName","Kids");
                intent.putExtra("service",servicesModel);
                startActivity(intent);
            }
            break;
            case R.id.id_other: {
                Intent intent = new Intent(getActivity(),ClothByCategoryActivity.class);
                intent.putExtra("categoryId",4);
                intent.putExtra("categoryName","Other");
                intent.putExtra("service",servicesModel);
                startActivity(intent);
            }
            break;

        }

    }



    private void performGetClothDataCall(){
        // The dialog cannot be cancelled, so the screen stays blocked until the success or error
        // listener dismisses it.
        String url = Utility.BASE_URL+"clothlist/get_all_clothlist";
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.txt_loading));
        dialog.setCancelable(false);
        dialog.show();
        final JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url,null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("ss", response.toString());
                        dialog.dismiss();
                        try {
                            // Expects a boolean "status" and a "list" array. A false status leaves
                            // the table untouched and shows nothing.
                            if (response.getBoolean(TAG_LIST_STATUS)) {
                                parseClothDataResposnce(response.getJSONArray("list"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("ss", "Error: " + error.getMessage());
                dialog.dismiss();
                // Any Volley failure, including an HTTP error status or a timeout, shows the same
                // internet toast.
                Utils.showCustumToast(getString(R.string.txt_internet), getActivity());
                if (error.networkResponse != null) {
                }

            }

        })

        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                String authToken = Utils.getStringPreference("access_token", getActivity());
                headers.put("Authorization", "Bearer" + " " + authToken);
                return headers;
            }
        };
        // Volley runs the request off the main thread and delivers both listeners on the main
        // thread, so they can touch views directly.
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(req);
    }

    /**
     * Upserts the server list by cloth id. Example: local ids [3,5] and server ids 5 and 7 give an
     * update for 5 and a create for 7, while 3 is kept because no rows are deleted. A
     * JSONException on one entry stops the loop, keeps the rows already written and skips
     * callAdapter.
     */
    private void parseClothDataResposnce(JSONArray jsonArray){
        try{
            try {
                listServerId= new ArrayList<>();
                // Snapshot taken before the loop, so an id repeated in the response is created on
                // its first appearance and created again on its second.
                listId= clothRepository.getAllId();
            } catch (Exception e) {
                e.printStackTrace();
            }

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jObj = jsonArray.getJSONObject(i);
                ClothModel clothModel = new ClothModel();
                clothModel.setClothId(jObj.getInt(TAG_CLOTH_ID));
                clothModel.setClothName(jObj.getString(TAG_CLOTH_NAME));
                clothModel.setClothImage(jObj.getString(TAG_CLOTH_IMAGE));
                clothModel.setClothCategoryId(jObj.getInt("clothCategoryId"));
                listServerId.add(jObj.getInt(TAG_CLOTH_ID));
                if (listId.contains(jObj.getInt(TAG_CLOTH_ID))) {
                    clothRepository.update(clothModel);
                } else {
                    clothRepository.create(clothModel);
                }
            }
            callAdapter();
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Re-reads every row. A new adapter is installed only for a non-empty list; an empty list
     * leaves the previous adapter in place, and only a null result shows jsonMsg.
     */
    public void callAdapter(){
        try {
            arrayListModel = clothRepository.getAll();
            if(arrayListModel!=null) {
                if (arrayListModel.size() > 0) {
                    mAdapter = new DryCleanCategoryAdapter(arrayListModel, servicesModel, R.layout.row_dry_clean, getActivity());
                    mRecyclerView.setAdapter(mAdapter);
                }
            }else {
                Utils.showCustumToast(jsonMsg,getActivity());
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            arrayListModel = clothRepository.getAll();
            if(arrayListModel!=null && arrayListModel.size()>0) {
                mAdapter = new DryCleanCategoryAdapter(arrayListModel, servicesModel, R.layout.row_dry_clean, getActivity());
                mRecyclerView.setAdapter(mAdapter);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Alternative loader on a background thread. The field initializer builds one dialog and
     * onPreExecute replaces it with a fresh one before showing it.
     */
    public class LoadClothData extends AsyncTask<Void,Void,Void>{

        ProgressDialog dialog = new ProgressDialog(getActivity(),R.style.MyAlertDialogStyle);
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(getActivity(),R.style.MyAlertDialogStyle);
            dialog.setMessage(getString(R.string.txt_dryclean));
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                ServiceHandler sh = new ServiceHandler();
                try {
                    listServerId= new ArrayList<>();
                    listId= clothRepository.getAllId();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                jsonString = sh.makeServiceCall(Utility.BASE_URL + Utility.TAG_GET_ALL_CLOTH_LIST, 1);

                // A null response leaves jsonObject as it was, so the lines below then parse
                // whatever object is already there, or fail if there is none.
                if(jsonString!=null) {
                    jsonObject = new JSONObject(jsonString);
                }
                System.out.println(jsonObject);
                String jsonResult = jsonObject.getString(TAG_LIST);
                jsonObject = new JSONObject(jsonResult);
                int status = jsonObject.getInt(TAG_LIST_STATUS);

                // Status 1 means success and carries clothList. Any other status stores the server
                // message in jsonMsg for callAdapter to show.
                if (status == 1) {

                    jsonArray = jsonObject.getJSONArray(TAG_LIST_CLOTH);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jObj = jsonArray.getJSONObject(i);

                        // Unlike the Volley path, this path does not set clothCategoryId on the
                        // model.
                        ClothModel clothModel= new ClothModel();
                        clothModel.setClothId(jObj.getInt(TAG_CLOTH_ID));
                        clothModel.setClothName(jObj.getString(TAG_CLOTH_NAME));
                        clothModel.setClothImage(jObj.getString(TAG_CLOTH_IMAGE));
                        listServerId.add(jObj.getInt(TAG_CLOTH_ID));
                        if (listId.contains(jObj.getInt(TAG_CLOTH_ID))){
                            clothRepository.update(clothModel);
                        }else {
                            clothRepository.create(clothModel);
                        }

                    }

                } else {
                    jsonMsg = jsonObject.getString(TAG_LIST_MSG);
                }

            }catch (Exception e){
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            dialog.dismiss();
            // onPostExecute runs on the main thread, so callAdapter can replace the RecyclerView
            // adapter safely.
            callAdapter();
        }
    }




    /**
     * Posts a registration body with an empty contact and the Firebase instance token, then
     * records success in preferences.
     */
    private class SaveDataToServer extends AsyncTask<Void, Void, String> {
        ProgressDialog dialog = new ProgressDialog(getActivity(),R.style.MyAlertDialogStyle);
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(getActivity(),R.style.MyAlertDialogStyle);
            dialog.setMessage(getString(R.string.txt_dryclean));
            dialog.setCancelable(false);
            dialog.show();

        }
        @Override
        protected String doInBackground(Void... arg0) {
            String jsonResult = null;
            HttpClient httpclient = new DefaultHttpClient();
            String url= Utility.BASE_URL+TAG_METHOD_REG;
            HttpPost httpost = new HttpPost(url);

            // Create a JSON object that holds our data.

            JSONObject json=new JSONObject();
            try {
                json.put(TAG_CONTACT, "");
                // getToken can return null before a token exists, and JSONObject.put with a null
                // value removes the key, so the body is then sent without reg_id.
                json.put(TAG_REG_ID, FirebaseInstanceId.getInstance().getToken());


                StringEntity stringentity = new StringEntity(json.toString());
                httpost.setHeader("Content-type","application/json");
                httpost.setEntity(stringentity);

                HttpResponse response = httpclient.execute(httpost);

                resEntity = response.getEntity();

                jsonResult = EntityUtils.toString(resEntity);

            } catch (Exception e) {
                e.printStackTrace();

            }
            // Null when building or executing the request failed, which makes onPostExecute skip
            // parsing.
            return jsonResult;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.dismiss();
            if (result != null) {
                try {
                    try {
                        jsonObject = new JSONObject(result);
                        System.out.println(jsonObject);
                        // Same wrapped format as LoadClothData: the "posts" string is parsed again
                        // to reach status and message.
                        String jsonResult = jsonObject.getString(TAG_LIST);

                        jsonObject = new JSONObject(jsonResult);


                        int status = jsonObject.getInt(TAG_LIST_STATUS);

                        // Only status 1 sets "hasRegister"; commit writes synchronously on the
                        // main thread. Other statuses leave the flag unchanged.
                        if (status == 1) {
                            jsonMsg = jsonObject.getString(TAG_LIST_MSG);
                            regPrefEditor = regPref.edit();
                            regPrefEditor.putBoolean("hasRegister", true);
                            regPrefEditor.commit();

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }
}
