package com.dalnerix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanvavex.adapter.ViewPagerAdapter;
import com.lanvavex.model.ServicesModel;
import com.lanvavex.utility.SlidingTabLayout;
import com.lanvavex.utility.StatusCheckerUtility;

import java.util.ArrayList;

/**
 * Hosts one tab per service in a ViewPager with a sliding tab strip. The custom header's cart
 * button opens the cart with REQUEST_CODE_CART.
 */
public class ServicesCategoryTabs extends ActionBarActivity{
	  // Declaring Your View and Variables
	  int Numboftabs = 3;
	  ViewPagerAdapter adapter;
	  ViewPager pager;
	  SlidingTabLayout tabs;
	  ArrayList<ServicesModel> arrayServices;


	  ActionBar actionBar;
	  
	  public static final int REQUEST_CODE_CART =1;
	  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sliding_tabs);
		 actionBar = getSupportActionBar();
		    actionBar.setDisplayShowCustomEnabled(true);
		    LayoutInflater inflator = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		    View mView = inflator.inflate(R.layout.custom_header, null);
		    actionBar.setDisplayHomeAsUpEnabled(false);
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowTitleEnabled(false);
		    actionBar.setCustomView(mView);
		    // The custom view is mView itself. Its width is forced to MATCH_PARENT so the header
		    // spans the whole action bar.
		    View v = actionBar.getCustomView();
		    ViewGroup.LayoutParams lp = v.getLayoutParams();
		    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		    v.setLayoutParams(lp);

			TextView txtHeader = (TextView) mView.findViewById(R.id.txtHeading);
			StatusCheckerUtility.setTypeFace(txtHeader, this);
			Button btnShowCart = (Button) mView.findViewById(R.id.btnCart);
		    btnShowCart.setOnClickListener(new View.OnClickListener() {                  
		        @Override
		        public void onClick(View v) {
		           Intent   intentCart = new Intent(ServicesCategoryTabs.this,ShowCartActivity.class);
		           startActivityForResult(intentCart,REQUEST_CODE_CART);
		        }
		    });
		    
     arrayServices = new ArrayList<ServicesModel>();
     
     // Service ids 1 to 3 and their names are fixed here, and the tab order follows this list
     // order.
     arrayServices.add(new ServicesModel(1,"Iron"));
	 arrayServices.add(new ServicesModel(2,"Wash & Iron"));
	 arrayServices.add(new ServicesModel(3,"Dry Clean"));
	 
	 // Creating The ViewPagerAdapter and Passing Fragment Manager, the services for the Tabs and Number Of Tabs.
	  adapter =  new ViewPagerAdapter(getSupportFragmentManager(),arrayServices,Numboftabs);

	        // Assigning ViewPager View and setting the adapter
	        pager = (ViewPager) findViewById(R.id.pager);
	        pager.setAdapter(adapter);

	        // Assiging the Sliding Tab Layout View
	        tabs = (SlidingTabLayout) findViewById(R.id.tabs);
	        tabs.setDistributeEvenly(true); // To make the Tabs Fixed set this true, This makes the tabs Space Evenly in Available width

	        // Setting Custom Color for the Scroll bar indicator of the Tab View
	        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
	            @Override
	            public int getIndicatorColor(int position) {
	                return getResources().getColor(R.color.tab_indicator_color);
	            }
	        });

	        // Setting the ViewPager For the SlidingTabsLayout
	        tabs.setViewPager(pager);
	}
	
	
	
}
