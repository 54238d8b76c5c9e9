/*
 * Shows the stored profile of a registered user and lets them open RegisterActivity to edit it, or
 * open the cart. Each onResume rebuilds the host toolbar's menu from menu_my_profile, sets the
 * cart badge from CartRepository, and reloads the fields from preferences. Because of this, edits
 * made elsewhere show on return. For a user who is not registered, a non-cancelable dialog offers
 * registration. Cancelling it, or pressing back, returns the host to ScheduleOrderFragment with
 * its flag reset to 0. The host must be HomeActivity, since getActivity() is cast to reach its
 * toolbar.
 */
package com.dalnerix.activity;

import android.support.v4.content.ContextCompat;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanvavex.model.AddToCartModel;
import com.lanvavex.repository.CartRepository;
import com.lanvavex.utility.Utils;
import com.mikepenz.actionitembadge.library.ActionItemBadge;
import com.mikepenz.actionitembadge.library.utils.BadgeStyle;

import java.sql.SQLException;
import java.util.List;

public class MyProfileFragment extends Fragment {

	public static final String TAG =  MyProfileFragment.class.getSimpleName();
	/**
	 * Static, so it is shared by every instance. It is set in onCreateView and used by the dialog
	 * handlers to reach the host's fragment manager and flag.
	 */
	public static FragmentActivity myActivity = null;
	/**
	 * Request code used when the cart action opens ShowCartActivity.
	 */
	public static final int REQUEST_CODE_CART = 1;

	private Toolbar toolbar;
	private FragmentTransaction mFragmentTransaction;
	private FragmentManager mFragmentManager;

	/**
	 * Red badge style used for the cart count on the toolbar's cart item.
	 */
	private BadgeStyle style = ActionItemBadge.BadgeStyles.RED.getStyle();

	TextView txtEmail,txtFirstName,txtMobileNo,txtAddress,txtState,txtCity,txtLandmark;
	RadioButton radioButtonM,radioButtonf;
	RadioGroup radioGroup;

	SharedPreferences loginPref;
	SharedPreferences.Editor loginPrefEditor;

	private CartRepository cartRepository;


	public static MyProfileFragment newInstance(){
		return new MyProfileFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers for options menu callbacks, so action_cart and action_edit clicks reach
		// onOptionsItemSelected.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_myprofile, container, false);
		myActivity = getActivity();

		loginPref = getActivity().getSharedPreferences("lanvaVexPref", Context.MODE_PRIVATE);
		loginPrefEditor = loginPref.edit();

		txtFirstName = (TextView)v.findViewById(R.id.txtFirstName);
		txtEmail = (TextView)v.findViewById(R.id.txtEmail);
		txtMobileNo = (TextView)v.findViewById(R.id.txtMobileNo);
		txtAddress = (TextView)v.findViewById(R.id.txtAddressView);
		txtState = (TextView)v.findViewById(R.id.txtStateName);
		txtCity = (TextView)v.findViewById(R.id.txtCityName);
		txtLandmark = (TextView)v.findViewById(R.id.txtLandmark);

		radioGroup = (RadioGroup)v.findViewById(R.id.radioGroup1);
		radioButtonf = (RadioButton)v.findViewById(R.id.radio1);
		radioButtonM = (RadioButton)v.findViewById(R.id.radio0);

		// The font is loaded from assets each time the view is created and applied to the seven
		// text fields; the radio buttons keep the default font.
		Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "Titillium-Regular.otf");
		txtFirstName.setTypeface(font);
		txtEmail.setTypeface(font);
		txtMobileNo.setTypeface(font);
		txtAddress.setTypeface(font);
		txtState.setTypeface(font);
		txtCity.setTypeface(font);
		txtLandmark.setTypeface(font);

		// toolBar is a public field of HomeActivity; the cast throws ClassCastException under any
		// other host.
		toolbar = ((HomeActivity) getActivity()).toolBar;


		// Set on the shared toolbar, so it handles clicks for every item there. It acts only on
		// action_edit and returns false for all items.
		toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem menuItem) {
				if(menuItem.getItemId() == R.id.action_edit){
					// The flag is committed synchronously before RegisterActivity starts with
					// request code 141.
					loginPrefEditor.putBoolean("isProfileEdit",true);
					loginPrefEditor.commit();
					Intent intentRegister = new Intent(getActivity(),RegisterActivity.class);
					startActivityForResult(intentRegister,141);
					getActivity().overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
				}
				return false;
			}
		});

		return v;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * Fills the fields from stored preferences when isRegistered is true; otherwise shows the
	 * registration dialog.
	 */
	public void setTextIfLoggedIn() {
		boolean isRegistered = Utils.getBooleanPreference("isRegistered",getActivity());
		if(isRegistered)
		{

			txtFirstName.setText(Utils.getStringPreference("name", getActivity()));
			txtEmail.setText(Utils.getStringPreference("email", getActivity()));
			txtMobileNo.setText(Utils.getStringPreference("username", getActivity()));

			txtAddress.setText(Utils.getStringPreference("address", getActivity()));
			txtLandmark.setText(Utils.getStringPreference("landmarkAddress", getActivity()));
			txtCity.setText(Utils.getStringPreference("city", getActivity()));
			txtState.setText(Utils.getStringPreference("state", getActivity()));

			// Only an exact "Male" checks the male button; any other stored value checks the
			// female one.
			if(Utils.getStringPreference("gender", getActivity()).equals("Male"))
			{
				radioButtonM.setChecked(true);
				radioButtonf.setChecked(false);
			}
			else
			{
				radioButtonM.setChecked(false);
				radioButtonf.setChecked(true);
			}
		}
		else {
			// The dialog is not cancelable, so it closes only through its two buttons or the key
			// listener below.
			AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle)
					.setTitle("Alert!")
					.setMessage("You are not registered yet, please update your profile")
					.setIcon(R.drawable.info)
					.setCancelable(false)
					.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent intent = new Intent(getActivity(),RegisterActivity.class);
							startActivity(intent);
						}
					})
					.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Registration is rechecked at tap time, so a user who registered in
							// the meantime stays on this screen.
							boolean hasRegistered =  Utils.getBooleanPreference("isRegistered", getActivity());
							if(!hasRegistered) {
								// Goes through HomeActivity.setTitle, so it sets the header text.
								getActivity().setTitle("Home");
								// Resetting flag to 0 makes HomeActivity treat the schedule screen
								// as current. A later back press then starts the exit countdown,
								// and picking My Profile rebuilds it.
								if (myActivity != null)
								{
									((HomeActivity) myActivity).flag = 0;
									mFragmentManager = myActivity.getSupportFragmentManager();
									mFragmentTransaction = mFragmentManager.beginTransaction();
									mFragmentTransaction.replace(R.id.content_frame,
											new ScheduleOrderFragment()).commit();
								}
							}
						}
					})
					.show();

			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialogInterface, int keyCode,
						KeyEvent event) {
					// Only the back key runs this path, but the method returns true for every key,
					// so all key events are consumed while the dialog shows.
					if(keyCode == KeyEvent.KEYCODE_BACK){
						dialog.dismiss();
						boolean hasRegistered =  Utils.getBooleanPreference("isRegistered", getActivity());

						if(!hasRegistered) {
							getActivity().setTitle("Home");
							if (myActivity != null)
							{
								((HomeActivity) myActivity).flag = 0;
								mFragmentManager = myActivity.getSupportFragmentManager();
								mFragmentTransaction = mFragmentManager.beginTransaction();
								mFragmentTransaction.replace(R.id.content_frame,
										new ScheduleOrderFragment()).commit();
							}
						}
					}
					return true;
				}
			});
		}
	}


	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Nothing is inflated here; onResume fills the toolbar menu directly.
		super.onCreateOptionsMenu(menu,inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean success = false;
		// A new repository is built on each tap. For the cart and edit items, success stays false.
		if (item.getItemId() == R.id.action_cart) {

			try {
				cartRepository = new CartRepository(getActivity());
			} catch (SQLException e) {
				e.printStackTrace();
			}

			if(cartRepository.getUniqueServiceNameWithoutZero().size() > 0) {
				Intent intentCart = new Intent(getActivity(),ShowCartActivity.class);
				startActivityForResult(intentCart,REQUEST_CODE_CART);
			}
			else{
				Utils.showCustumToast(getString(R.string.please_select_laundry_item),getActivity());
			}
		}

		else if(item.getItemId() == R.id.action_edit){
			loginPrefEditor.putBoolean("isProfileEdit",true);
			loginPrefEditor.commit();
			Intent intentRegister = new Intent(getActivity(),RegisterActivity.class);
			startActivityForResult(intentRegister,141);
			getActivity().overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
		}

		else {
			success = super.onOptionsItemSelected(item);
		}
		return success;
	}

	@Override
	public void onResume() {
		toolbar = ((HomeActivity)getActivity()).toolBar;
		// The menu is cleared first because inflateMenu adds to existing items. Without this, each
		// resume or screen switch would stack duplicate items.
		if(toolbar.getMenu() != null)
			toolbar.getMenu().clear();
		toolbar.inflateMenu(R.menu.menu_my_profile);

		final Menu menu = toolbar.getMenu();

		// The badge is the sum of cart rows across the listed service names. For example, two
		// names with 3 and 2 rows give 5.
		int badgeCount = 0;
		try {
			cartRepository = new CartRepository(getActivity());
			List<String> arrayList = cartRepository.getUniqueServiceNameWithoutZero();

			for(int i=0;i<arrayList.size();i++) {
				List<AddToCartModel> model = cartRepository.getCartValuefromService(arrayList.get(i));
				badgeCount = badgeCount + model.size();
			}
		} catch (Exception e) {
			// badge stays at the count gathered so far
		}
		ActionItemBadge.update(getActivity(), menu.findItem(R.id.action_cart), ContextCompat.getDrawable(getActivity(),R.drawable.ic_cart), style, badgeCount);

		// Fields are reloaded on each resume, so values saved in RegisterActivity show after
		// returning.
		setTextIfLoggedIn();
		super.onResume();
	}
}
