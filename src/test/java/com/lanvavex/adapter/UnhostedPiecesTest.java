/*
 * Exercises adapters and fragments outside their usual screens. Placeholder fragments are hosted
 * in a bare FragmentActivity, and a DryCleanerListAdapter row is built in a plain Activity. The
 * number-picker test needs the StandIn server and sign-in so that HomeActivity and
 * ServicesCategoryTabs load real data. Each adapter's show call opens a dialog, pick drives the
 * latest one, and the picked counts are then read back from the row views and CartRepository.
 */
package com.lanvavex.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dalnerix.activity.ClothTabListActivity;
import com.dalnerix.activity.DryCleanerDetailActivity;
import com.dalnerix.activity.HomeActivity;
import com.dalnerix.activity.R;
import com.dalnerix.activity.ServicesCategoryTabs;
import com.dalnerix.activity.StandIn;
import com.dalnerix.activity.TransactionDetailActvity;
import com.lanvavex.fragment.SentFragment;
import com.lanvavex.fragment.UpdatesFragment;
import com.lanvavex.model.ClothModel;
import com.lanvavex.model.DryCleanerData;
import com.lanvavex.repository.CartRepository;

@RunWith(RobolectricTestRunner.class)
public class UnhostedPiecesTest {

	@Rule
	public StandIn standIn = new StandIn();

	/**
	 * Adds the fragment over the content view and runs the transaction at once, so getView is
	 * non-null on return; repeated calls stack more fragments in the same container.
	 */
	private static View host(FragmentActivity activity, Fragment fragment) {
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		return fragment.getView();
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/**
	 * Puts the number under section_number in the fragment's arguments; the dummy fragments are
	 * expected to show it as their label.
	 */
	private static Fragment section(Fragment fragment, int number) {
		Bundle args = new Bundle();
		args.putInt("section_number", number);
		fragment.setArguments(args);
		return fragment;
	}

	@Test
	public void placeholderTabsShowTheirLayouts() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// Each placeholder layout is expected to have its text view as the first child.
		assertEquals("Sent", text(((ViewGroup) host(activity, new SentFragment())).getChildAt(0)));
		assertEquals("Updates", text(((ViewGroup) host(activity, new UpdatesFragment())).getChildAt(0)));
		TextView first = (TextView) host(activity, section(new ViewPagerAdapter.DummySectionFragment(), 1)).findViewById(R.id.section_label);
		TextView second = (TextView) host(activity, section(new ViewPagerOrderAdapter.DummySectionFragment(), 2)).findViewById(R.id.section_label);
		assertEquals("1 2", text(first) + " " + text(second));
		// Not being Typeface.DEFAULT shows that each section label was given another typeface.
		assertNotSame(Typeface.DEFAULT, first.getTypeface());
		assertNotSame(Typeface.DEFAULT, second.getTypeface());
	}

	@Test
	public void dryCleanerRowNameOpensProfileAndRowOpensBooking() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ArrayList<DryCleanerData> cleaners = new ArrayList<>();
		DryCleanerData cleaner = new DryCleanerData();
		cleaner.setDryCleanerId(1);
		cleaner.setLaundryName("Clean Wave Laundry");
		cleaner.setTotalPrice("290.0");
		cleaner.setRating("Not Available");
		cleaner.setEstimateDate("13-04-2024");
		cleaners.add(cleaner);
		ListView list = new ListView(activity);
		list.setAdapter(new DryCleanerListAdapter(activity, cleaners));
		View row = list.getAdapter().getView(0, null, list);
		// The row upper-cases the laundry name and writes the price as Rs. and a line break before
		// the amount.
		assertEquals("CLEAN WAVE LAUNDRY", text(row.findViewById(R.id.txtDryClenaerName)));
		assertEquals("Rs.\n290.0", text(row.findViewById(R.id.txtRupees)));

		row.findViewById(R.id.txtDryClenaerName).performClick();
		IntentForResult profile = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(DryCleanerDetailActivity.class.getName(), profile.intent.getComponent().getClassName());
		// Clicking the name starts the profile for a result with request code 127 and passes the
		// cleaner id as an int extra.
		assertEquals(127, profile.requestCode);
		assertEquals(1, profile.intent.getIntExtra("dryCleanerId", 0));

		// Clicking the row itself starts booking without a result, passes the whole
		// DryCleanerData, and finishes the host activity.
		row.findViewById(R.id.relView).performClick();
		Intent booking = shadowOf(activity).getNextStartedActivity();
		assertEquals(TransactionDetailActvity.class.getName(), booking.getComponent().getClassName());
		assertEquals("Clean Wave Laundry", ((DryCleanerData) booking.getSerializableExtra("dryCleanerObj")).getLaundryName());
		assertTrue(activity.isFinishing());
	}

	/** Picks value in the latest dialog and presses Set, or Cancel when value is negative. */
	private static void pick(int value) {
		// The latest dialog is the one opened most recently, so pick must come right after the
		// show call; the last check requires both Set and Cancel to dismiss it.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (value < 0) {
			dialog.findViewById(R.id.btnCancel).performClick();
		} else {
			((NumberPicker) dialog.findViewById(R.id.numberPicker)).setValue(value);
			dialog.findViewById(R.id.btnSet).performClick();
		}
		assertTrue(!dialog.isShowing());
	}

	@Test
	public void numberPickerSetStoresThePickedCount() throws Exception {
		standIn.signIn(StandIn.CUSTOMER);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		final RecyclerView recycler = (RecyclerView) home.findViewById(R.id.list);
		// The first laid-out child's count view is used below, so the wait needs at least one
		// child, not just an adapter.
		StandIn.waitFor(() -> recycler.getAdapter() != null && recycler.getChildCount() > 0);
		CartRepository cart = new CartRepository(home);

		DryCleanCategoryAdapter tabAdapter = (DryCleanCategoryAdapter) recycler.getAdapter();
		TextView tabCount = (TextView) recycler.getChildAt(0).findViewById(R.id.txtClothCount);
		// The adapter's picker is opened for position 0 with 0 as the second argument; picking 4
		// must update the view and create the cart's only line, with count 4.
		tabAdapter.show(0, 0, tabCount);
		pick(4);
		assertEquals("4", tabCount.getText().toString());
		assertEquals(1, cart.getAll().size());
		assertEquals(4, cart.getAll().get(0).getCount());

		ServicesCategoryTabs tabs = Robolectric.buildActivity(ServicesCategoryTabs.class).setup().get();
		ViewPager pager = (ViewPager) tabs.findViewById(R.id.pager);
		// Row 1 on the first tab is a different cloth and service pair than the home row, so
		// storing it makes a second cart line.
		ClothTabListActivity page = (ClothTabListActivity) pager.getAdapter().instantiateItem(pager, 0);
		ListView list = (ListView) page.getView().findViewById(R.id.listSchedule);
		ClothListAdapter listAdapter = (ClothListAdapter) list.getAdapter();
		TextView listCount = (TextView) listAdapter.getView(1, null, list).findViewById(R.id.txtClothCount);
		ClothModel cloth = (ClothModel) listAdapter.getItem(1);
		listAdapter.show(1, 0, listCount);
		pick(7);
		// The picker is reopened with 7 and cancelled; the view and the stored count must both
		// stay 7.
		listAdapter.show(1, 7, listCount);
		pick(-1);
		assertEquals("7", listCount.getText().toString());
		// The line is found by cloth id and service id 1, and together with the home line the cart
		// holds two.
		assertEquals(7, cart.getUniqueValue(cloth.getClothId(), 1).getCount());
		assertEquals(2, cart.getAll().size());
	}
}
