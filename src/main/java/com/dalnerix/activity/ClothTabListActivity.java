/*
 * Shows the locally stored cloth list in a fragment and opens the cart screen when the user books.
 * onCreateView reads the service object from the arguments, opens the cloth and cart repositories,
 * and fills the list through callAdapter, which builds a fresh adapter from the cloth repository
 * each time. onResume and the return from the cart rebuild the list from the repository again.
 * LoadClothData pulls the cloth list from the server and creates or updates local rows by cloth id
 * before rebuilding the list. SaveDataToServer posts an app registration request and, on status 1,
 * records the registration in shared preferences.
 */
package com.dalnerix.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvavex.adapter.ClothListAdapter;
import com.lanvavex.model.AddToCartModel;
import com.lanvavex.model.ClothModel;
import com.lanvavex.model.ServicesModel;
import com.lanvavex.repository.CartRepository;
import com.lanvavex.repository.ClothCategoryRepository;
import com.lanvavex.utility.ServiceHandler;
import com.lanvavex.utility.Utils;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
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

public class ClothTabListActivity extends Fragment {

	ListView listSchedule;
	CartRepository cartRepository;
	AddToCartModel addToCartModel;
	ClothCategoryRepository clothRepository;
	/**
	 * Replaced by the repository's full list on every refresh; each new adapter is built on the
	 * list current at that moment.
	 */
	List<ClothModel> arrayListModel;
	ClothListAdapter clothListAdapter;
	View rootView;
	Button btnBookNow;
	ServicesModel servicesModel;
	/**
	 * Set to the server's message when the cloth download reports a status other than 1;
	 * callAdapter shows it when the repository returns null.
	 */
	String jsonMsg;
	TextView txtBadge;
	File SDCardRoot;
	/**
	 * Cloth ids already in the local database, read before the download to choose between update
	 * and create for each server row.
	 */
	List<Integer> listId;
	ClothModel clothModel;
	List<Integer> listServerId;
	JSONArray jsonArray;
	JSONObject jsonObject;
	Bundle bundle;
	HttpEntity resEntity;
	String jsonString;
	SharedPreferences regPref;
	SharedPreferences.Editor regPrefEditor;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_schedule_list, container, false);
		// Preferences named DryCleanUser; SaveDataToServer writes the hasRegister flag here after
		// a successful registration.
		regPref = getActivity().getSharedPreferences("DryCleanUser", Context.MODE_PRIVATE);
		btnBookNow = (Button) rootView.findViewById(R.id.btnBookNow);
		servicesModel = new ServicesModel();
		listSchedule = (ListView) rootView.findViewById(R.id.listSchedule);
		addToCartModel = new AddToCartModel();
		arrayListModel = new ArrayList<ClothModel>();
		// mkdir creates only the last folder, so the external storage root must already exist for
		// the image folder to be made.
		SDCardRoot = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DryCleanersImages/");
		if (!SDCardRoot.exists())
			SDCardRoot.mkdir();
		// Replaces the empty model made above; the fragment has to be created with arguments
		// holding a serializable under serviceObj.
		servicesModel = (ServicesModel) getArguments().getSerializable("serviceObj");
		// A SQLException is printed and not rethrown; both repositories are used by the code that
		// follows.
		try {
			clothRepository = new ClothCategoryRepository(getActivity());
			cartRepository = new CartRepository(getActivity());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		arrayListModel = clothRepository.getAll();
		if (arrayListModel != null && arrayListModel.size() > 0) {
			callAdapter();
		}
		callAdapter();
		// on click listener
		listSchedule.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			}
		});
		btnBookNow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Booking goes ahead only when getUniqueServiceNameWithoutZero returns at least
				// one entry; otherwise a toast asks the user to select an item.
				if (cartRepository.getUniqueServiceNameWithoutZero().size() > 0) {
					Intent intentCart = new Intent(getActivity(), ShowCartActivity.class);
					// the cart is started for a result with request code 111
					startActivityForResult(intentCart, 111);
					// Called right after starting the cart, so the slide animation applies to that
					// transition.
					getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

				} else {
					Utils.showCustumToast(getString(R.string.please_select_laundry_item), getActivity());
				}
			}
		});
		return rootView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 111 matches the request code used by the Book Now handler, so this runs on return from
		// the cart whatever the result code is.
		if (requestCode == 111) {
			callAdapter();
			clothListAdapter.notifyDataSetChanged();
			clothListAdapter.notifyDataSetInvalidated();

		}
	}

	/**
	 * Reloads every cloth from the repository and, when there is at least one, binds a new adapter
	 * carrying the service model. An empty list toasts a no-data message and a null list toasts
	 * jsonMsg; in both cases the adapter bound earlier stays in place. Any exception is printed
	 * and swallowed.
	 */
	public void callAdapter() {
		try {
			arrayListModel = clothRepository.getAll();
			if (arrayListModel != null) {
				if (arrayListModel.size() > 0) {
					clothListAdapter = new ClothListAdapter(getActivity(), arrayListModel, servicesModel);
					listSchedule.setAdapter(clothListAdapter);
				} else {
					Utils.showCustumToast(getString(R.string.txt_data_not_available), getActivity());
				}
			} else {
				Utils.showCustumToast(jsonMsg, getActivity());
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
			if (arrayListModel != null && arrayListModel.size() > 0) {
				clothListAdapter = new ClothListAdapter(getActivity(), arrayListModel, servicesModel);
				listSchedule.setAdapter(clothListAdapter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Downloads the cloth catalogue off the main thread and mirrors it into the local database,
	 * then rebuilds the list on the main thread.
	 */
	public class LoadClothData extends AsyncTask<Void, Void, Void> {
		/**
		 * onPreExecute replaces this dialog, and the replacement is the one shown and later
		 * dismissed.
		 */
		ProgressDialog dialog = new ProgressDialog(getActivity(), R.style.MyAlertDialogStyle);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(getActivity(), R.style.MyAlertDialogStyle);
			dialog.setMessage(getString(R.string.txt_dryclean));
			// Not cancelable, so the dialog stays up until onPostExecute closes it.
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				ServiceHandler sh = new ServiceHandler();
				try {
					listServerId = new ArrayList<Integer>();
					listId = clothRepository.getAllId();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The reply is expected to be a JSON object whose posts field is itself JSON text.
				jsonString = sh.makeServiceCall(Utils.CLOTH_URL, 1);
				if (jsonString != null)
					jsonObject = new JSONObject(jsonString);
				System.out.println(jsonObject);
				// posts is read as a string and parsed a second time to reach status and
				// clothList.
				String jsonResult = jsonObject.getString("posts");
				jsonObject = new JSONObject(jsonResult);
				int status = jsonObject.getInt("status");
				// Status 1 carries clothList; any other value stores the server's message in
				// jsonMsg instead.
				if (status == 1) {
					jsonArray = jsonObject.getJSONArray("clothList");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jObj = jsonArray.getJSONObject(i);
						ClothModel clothModel = new ClothModel();
						clothModel.setClothId(jObj.getInt("clothId"));
						clothModel.setClothName(jObj.getString("clothName"));
						clothModel.setClothImage(jObj.getString("clothImage"));
						listServerId.add(jObj.getInt("clothId"));
						// Example: with local ids [3, 5] and server rows 5 and 7, row 5 is updated
						// and row 7 is created.
						if (listId.contains(jObj.getInt("clothId"))) {
							clothRepository.update(clothModel); // update into
																// local db
						} else {
							clothRepository.create(clothModel);// set into local
																// db
						}
					}
				} else {
					jsonMsg = jsonObject.getString("message");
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
			// Runs on the main thread after the dialog closes and rebuilds the list from whatever
			// the database now holds.
			callAdapter();
		}
	}

	// savedata to server in background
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
		protected String doInBackground(Void... arg0) {
			return submitDataToServer();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();
			try {
				// A null result means submitDataToServer caught an exception; nothing is shown in
				// that case.
				if (result != null) {
					jsonObject = new JSONObject(result);
					System.out.println(jsonObject);
					try {
						String jsonResult = jsonObject.getString("posts");
						jsonObject = new JSONObject(jsonResult);
						int status = jsonObject.getInt("status");
						// Only status 1 sets hasRegister to true; commit writes the preference
						// synchronously.
						if (status == 1) {
							jsonMsg = jsonObject.getString("message");
							regPrefEditor = regPref.edit();
							regPrefEditor.putBoolean("hasRegister", true);
							regPrefEditor.commit();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Posts the request of SaveDataToServer and returns the server response
	 **/
	private String submitDataToServer() {
		// Posts a multipart form with the single field a=appRegistration to BASE_URL and returns
		// the body as text, or null when any step throws; the response entity is also kept in
		// resEntity.
		String response_str = null;
		try {
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(AppConstants.BaseURL.BASE_URL);
			MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			reqEntity.addPart("a", new StringBody("appRegistration"));
			post.setEntity(reqEntity);
			HttpResponse response = client.execute(post);
			resEntity = response.getEntity();
			response_str = EntityUtils.toString(resEntity);
		} catch (Exception ex) {
			Log.e("Debug", "error: " + ex.getMessage(), ex);
		}
		return response_str;
	}

}
