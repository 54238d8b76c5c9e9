/*
 * Hosts the user's main screen. It has a toolbar with a custom header, a left navigation drawer,
 * and a content frame whose fragment changes when a drawer item is picked. onCreate builds the
 * header and its toggle and cart buttons first, then commits ScheduleOrderFragment into the frame.
 * It then builds the drawer rows from the toggle_array strings and five icons, and sends row
 * clicks to selectItem. The flag field records which screen is in the frame: selectItem sets it,
 * MyProfileFragment resets it to 0, and onBackPressed reads it to choose between going back to the
 * schedule screen and exiting.
 */
package com.dalnerix.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvavex.adapter.MenuAdapter;
import com.lanvavex.model.ToggleModel;
import com.lanvavex.repository.CartRepository;
import com.lanvavex.utility.StatusCheckerUtility;
import com.lanvavex.utility.Utils;

import java.sql.SQLException;
import java.util.ArrayList;

public class HomeActivity extends ActionBarActivity {
	ListView mDrawerList;
	private DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;
	private String[] mNavigationDrawerItemTitles;

	private CharSequence mTitle;

	private CharSequence mDrawerTitle;
	/**
	 * Request code used when the cart button opens ShowCartActivity for a result.
	 */
	public static final int REQUEST_CODE_CART = 1;

	ArrayList<ToggleModel> menuList;
	ToggleModel menuModel;
	MenuAdapter adapter;
	Button btnToggleMenu, btnShowCart;
	TextView txtHeader;
	// keeps which drawer menu item is currently selected
	int flag = 0;
	CartRepository cartRepository;
	View mView;
	ActionBar actionBar;
	public Toolbar toolBar;

	/**
	 * Set by the first back press on the schedule screen and cleared by a Handler 2000 ms later. A
	 * second press while it is still true lets the activity finish.
	 */
	private boolean doubleBackToExitPressedOnce;

	SharedPreferences loginPref;
	SharedPreferences.Editor loginPrefEditor;
	

	@SuppressLint({ "InflateParams", "NewApi" }) @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_toggle_menu);


		// Uses the same preference file name as MyProfileFragment, so both read and write the same
		// stored values.
		loginPref = getSharedPreferences("lanvaVexPref", Context.MODE_PRIVATE);
		loginPrefEditor = loginPref.edit();

		toolBar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolBar);
		actionBar = getSupportActionBar();
		// The custom header takes the place of the home icon, the up arrow and the built-in title.
		// Because of this, titles reach the screen only through the setTitle override below.
		actionBar.setDisplayShowCustomEnabled(true);
		LayoutInflater inflator = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflator.inflate(R.layout.custom_header, null);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setCustomView(mView);
		// Widens the custom view to MATCH_PARENT so the header fills the whole toolbar width.
		View v = actionBar.getCustomView();
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		v.setLayoutParams(lp);
		txtHeader = (TextView) mView.findViewById(R.id.txtHeading);
		StatusCheckerUtility.setTypeFace(txtHeader, this);
		txtHeader.setText("SkyCleaner User");
		btnToggleMenu = (Button) mView.findViewById(R.id.btnToggel);
		btnToggleMenu.setVisibility(View.VISIBLE);

		btnShowCart = (Button) mView.findViewById(R.id.btnCart);
		btnShowCart.setVisibility(View.VISIBLE);

		btnShowCart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new CartRepository is built on each tap. The cart opens only when
				// getUniqueServiceNameWithoutZero returns at least one entry; an empty list shows
				// a toast instead.
				try {
					cartRepository = new CartRepository(HomeActivity.this);
				} catch (SQLException e) {
					e.printStackTrace();
				}

				if(cartRepository.getUniqueServiceNameWithoutZero().size() > 0) {
					Intent intentCart = new Intent(HomeActivity.this,ShowCartActivity.class);
					startActivityForResult(intentCart,REQUEST_CODE_CART);
				}
				else{
					Utils.showCustumToast(getString(R.string.please_select_laundry_item), getApplicationContext());
				}

			}
		});

		btnToggleMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// The single toggle button both opens and closes the left drawer, depending on its
				// current state.
				if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
					mDrawerLayout.closeDrawer(Gravity.LEFT);
				} else {
					mDrawerLayout.openDrawer(Gravity.LEFT);
				}
			}
		});

		// Both titles start as the activity title; the drawer callbacks below switch between them.
		mTitle = mDrawerTitle = getTitle();

		// This initial screen matches the starting flag value of 0, so the first back press starts
		// the exit countdown instead of swapping screens.
		Fragment fragment = new ScheduleOrderFragment();

		if (fragment != null) {

			FragmentManager fragmentManager = getSupportFragmentManager();
			fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();

		}
		mNavigationDrawerItemTitles = getResources().getStringArray(R.array.toggle_array);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.listMenu);

		String[] menu = getResources().getStringArray(R.array.toggle_array);

		// The five icons line up with drawer positions 0 to 4 in selectItem. The loop is bounded
		// by the icon count, so toggle_array needs at least five entries, or menu[i] throws
		// ArrayIndexOutOfBoundsException.
		Integer[] menuIcons = { R.drawable.toggle_home,
				R.drawable.toggle_about, R.drawable.toggle_profile,
				R.drawable.toggle_order_history,
				R.drawable.toggle_share };

		menuList = new ArrayList<ToggleModel>();
		for (int i = 0; i < menuIcons.length; i++) {
			menuModel = new ToggleModel();

			menuModel.setDrMenutitle(menu[i]);
			menuModel.setDrDrawable(menuIcons[i]);

			menuList.add(menuModel);
		}

		adapter = new MenuAdapter(HomeActivity.this, menuList);
		mDrawerList.setAdapter(adapter);
		mDrawerList.setOnItemClickListener(new NavigationItemClickListener());
		// When the drawer closes, the toggle restores mTitle and the toolbar background; when it
		// opens, it shows mDrawerTitle.
		mDrawerToggle = new ActionBarDrawerToggle(HomeActivity.this, mDrawerLayout, R.drawable.toggle,

		R.string.drawer_open, R.string.drawer_close) {

			@Override
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
				getSupportActionBar().setTitle(mTitle);

				// below code changes actionbar background when the drawer is
				// closed
				getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.back));
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				getSupportActionBar().setTitle(mDrawerTitle);
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);

		// Runs only on first creation. Position 18 matches no case in selectItem, so fragment
		// stays null and only the log line runs.
		if (savedInstanceState == null) {
			selectItem(18);
		}
	}

	/**
	 * Passes the tapped row position straight to selectItem, so the row order must match its case
	 * numbers.
	 */
	private class NavigationItemClickListener implements android.widget.AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			selectItem(position);
		}

	}

	/**
	 * Diplaying fragment view for selected nav drawer list item
	 * */
	private void selectItem(int position) {

		// update the main content by replacing fragments
		try {
			Fragment fragment = null;

			// Positions 0 to 3 replace the frame only when flag differs from the position, then
			// store the new flag and close the drawer. Picking the item already shown only closes
			// the drawer. For example, with flag 2, tapping 2 just closes the drawer, while
			// tapping 3 shows OrderHistoryListActivity and sets flag to 3.
			switch (position) {
			case 0:
				if (flag == 0) {
					mDrawerLayout.closeDrawer(Gravity.LEFT);
				} else {
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.content_frame, ScheduleOrderFragment.newInstance(), ScheduleOrderFragment.TAG)
							.commit();
					flag = 0;
					mDrawerLayout.closeDrawer(Gravity.LEFT);

				}
				// Home takes its header text from the string array; the other screens use literal
				// text.
				txtHeader.setText(mNavigationDrawerItemTitles[0]);

				break;

			case 1:
				if (flag == 1) {
					mDrawerLayout.closeDrawer(Gravity.LEFT);
				} else {
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.content_frame, AboutActivity.newInstance(), AboutActivity.TAG).commit();
					flag = 1;
					mDrawerLayout.closeDrawer(Gravity.LEFT);

				}
				txtHeader.setText("About");

				break;

			case 2:
				if (flag == 2) {
					mDrawerLayout.closeDrawer(Gravity.LEFT);
				} else {
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.content_frame, MyProfileFragment.newInstance(), MyProfileFragment.TAG).commit();
					flag = 2;
					mDrawerLayout.closeDrawer(Gravity.LEFT);

				}
				txtHeader.setText("My Profile");

				break;

				

			case 3:
				if (flag == 3) {
					mDrawerLayout.closeDrawer(Gravity.LEFT);
				} else {
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.content_frame, OrderHistoryListActivity.newInstance(), OrderHistoryListActivity.TAG).commit();
					flag = 3;
					mDrawerLayout.closeDrawer(Gravity.LEFT);
				}

				txtHeader.setText("Order History");

				break;
				
			case 4:
				// Sharing leaves flag and the frame unchanged. It sends plain text with a store
				// link built from getPackageName(), through a chooser with request code 116.
				Intent intentShare=new Intent(Intent.ACTION_SEND);  
				intentShare.setType("text/plain");  
				intentShare.putExtra(Intent.EXTRA_SUBJECT, "Sky Cleaner App");  
				String shareText = "\nLet me recommend you this application\n\n";  
			    shareText = shareText + "https://play.google.com/store/apps/details?id=" + getPackageName();  
			    intentShare.putExtra(Intent.EXTRA_TEXT, shareText);
			    startActivityForResult(Intent.createChooser(intentShare, "Share via"),116);
			    mDrawerLayout.closeDrawer(Gravity.LEFT);
				break; 

			default:
				break;

			}
			// Each case above commits its own transaction and leaves fragment null, so control
			// always reaches the else branch.
			if (fragment != null) {

				FragmentManager fragmentManager = getSupportFragmentManager();
				fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
				// update selected item, then title, then close the drawer
				mDrawerList.setItemChecked(position, true);
				mDrawerList.setSelection(position);
				setTitle(mNavigationDrawerItemTitles[position]);
				mDrawerLayout.closeDrawer(mDrawerList);

			} else {
				// error in creating fragment
				Log.e("MainActivity", "Error in creating fragment");
			}

		} catch (Exception e) {
			// Any exception while switching is printed and swallowed, so the current screen stays
			// as it was.
			e.printStackTrace();
		}

	}

	/**
	 * Sends titles into the custom header, because the built-in title is hidden.
	 * MyProfileFragment's setTitle("Home") lands here too. txtHeader must already be set, so this
	 * works only after onCreate.
	 */
	@Override
	public void setTitle(CharSequence title) {
		mTitle = title;
		txtHeader.setText(mTitle);
	}

	@Override
	public void onBackPressed() {

		// An open drawer takes the back press first, without changing the screen.
		if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
			mDrawerLayout.closeDrawer(Gravity.LEFT);
		} else {

			// On the schedule screen, exiting needs two presses within 2000 ms. For example,
			// presses at 0 s and 1.5 s exit, but a second press at 2.5 s only shows the toast
			// again.
			if (flag == 0) {
				if (doubleBackToExitPressedOnce) {
					super.onBackPressed();
				} else {
					this.doubleBackToExitPressedOnce = true;
					Utils.showCustumToast(getString(R.string.press_back_again_to_exit), getApplicationContext());
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							doubleBackToExitPressedOnce = false;
						}
					}, 2000);
				}
			} else {
				// On any other screen, back returns to the schedule screen and resets the header
				// and flag instead of leaving.
				txtHeader.setText("DryCleaner User");
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.content_frame, ScheduleOrderFragment.newInstance(), ScheduleOrderFragment.TAG)
						.commit();
				flag = 0;
			}

		}

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void supportInvalidateOptionsMenu() {
		// Each screen fills the toolbar's menu and its cart badge when it resumes. Rebuilding the
		// menu for a newly added screen would come after that and drop those items.
	}


}
