/*
 * Inflates tab_layout and hands the two titles to ViewPagerOrderAdapter, with the list size as the
 * page count. The tab strip is then bound to the pager so tab and page positions match.
 */
package com.dalnerix.activity;

import java.util.ArrayList;
import java.util.Arrays;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvavex.adapter.ViewPagerOrderAdapter;

/**
 * The drawer's Order History screen (a Fragment despite its name): "Pending" and "Completed" tabs,
 * each an OrderHistoryFragment of that order type.
 */
public class OrderHistoryListActivity extends Fragment {
	/**
	 * HomeActivity uses this as the replace tag, so findFragmentByTag can find the screen.
	 */
	public static final String TAG = "OrderHistoryListActivity";

	public static OrderHistoryListActivity newInstance() {
		return new OrderHistoryListActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tab_layout, container, false);
		ArrayList<String> orderTypes = new ArrayList<String>(Arrays.asList("Pending", "Completed"));
		ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
		// The child manager keeps the tab pages tied to this fragment, so they go away when
		// HomeActivity replaces it.
		viewPager.setAdapter(new ViewPagerOrderAdapter(getChildFragmentManager(), orderTypes, orderTypes.size()));
		((TabLayout) view.findViewById(R.id.tabs)).setupWithViewPager(viewPager);
		return view;
	}
}
