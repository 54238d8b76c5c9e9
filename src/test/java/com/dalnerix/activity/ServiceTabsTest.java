/*
 * Drives the three-tab service screen from start to end against the StandIn rule's local server
 * and a fresh database. It signs the seeded customer in and lets HomeActivity store the cloth
 * list. It then checks the tab labels, page switching, the second page's row count and the
 * empty-cart toast. The + and − buttons must write each count to CartRepository, and the header
 * and Book Now must open the cart screen. Returning from that screen, even cancelled, must make
 * the tab screen swap in a new list adapter that shows counts changed there.
 */
package com.dalnerix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvavex.adapter.ViewPagerAdapter;
import com.lanvavex.model.ClothModel;
import com.lanvavex.repository.CartRepository;
import com.lanvavex.repository.ClothCategoryRepository;

@RunWith(RobolectricTestRunner.class)
public class ServiceTabsTest {

	/**
	 * StandIn gives each test its own server and database; signIn below uses the rule instance's
	 * server, so the rule field is needed, not only its static helpers.
	 */
	@Rule
	public StandIn standIn = new StandIn();

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	@Test
	public void tabsListStoredClothesStoreCountsOpenCartAndRefreshOnReturn() throws Exception {
		standIn.signIn(StandIn.CUSTOMER);
		// HomeActivity is set up only so that it fetches and stores the clothes; the wait below
		// polls the repository until rows exist.
		Robolectric.buildActivity(HomeActivity.class).setup();
		final ClothCategoryRepository clothes = new ClothCategoryRepository(StandIn.context());
		StandIn.waitFor(() -> clothes.getAll() != null && !clothes.getAll().isEmpty());
		CartRepository cart = new CartRepository(StandIn.context());

		// Intents queued while the screen is set up are dropped, so the later next-started checks
		// see only those from the clicks.
		ServicesCategoryTabs tabs = Robolectric.buildActivity(ServicesCategoryTabs.class).setup().get();
		shadowOf(tabs).clearNextStartedActivities();
		ViewGroup strip = (ViewGroup) ((ViewGroup) tabs.findViewById(R.id.tabs)).getChildAt(0);
		assertEquals(3, strip.getChildCount());
		// The strip's first child holds the tab views in order; their labels joined by spaces must
		// read Iron, Wash & Iron, Dry Clean.
		assertEquals("Iron Wash & Iron Dry Clean", text(strip.getChildAt(0)) + " " + text(strip.getChildAt(1)) + " " + text(strip.getChildAt(2)));
		ViewPager pager = (ViewPager) tabs.findViewById(R.id.pager);
		strip.getChildAt(1).performClick();
		// Idling the main looper lets the pager settle on the clicked tab before its current item
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, pager.getCurrentItem());

		ClothTabListActivity page = (ClothTabListActivity) ((ViewPagerAdapter) pager.getAdapter()).instantiateItem(pager, 1);
		ListView list = (ListView) page.getView().findViewById(R.id.listSchedule);
		// The page's list must show one row per cloth stored by HomeActivity.
		assertEquals(clothes.getAll().size(), list.getAdapter().getCount());

		// Book Now with an empty cart only asks for laundry items.
		page.getView().findViewById(R.id.btnBookNow).performClick();
		assertEquals(tabs.getString(R.string.please_select_laundry_item), ShadowToast.getTextOfLatestToast());
		// With nothing in the cart, Book Now must start no activity at all.
		assertEquals(null, shadowOf(tabs).getNextStartedActivity());

		View row = list.getAdapter().getView(0, null, list);
		ClothModel cloth = (ClothModel) list.getAdapter().getItem(0);
		row.findViewById(R.id.btnPlusLayout).performClick();
		row.findViewById(R.id.btnPlusLayout).performClick();
		// Two + clicks and one − leave 1 on the row, and the stored line for this cloth under
		// service id 2 must hold 1 too, so each click writes through to the database.
		row.findViewById(R.id.btnMinusLayout).performClick();
		assertEquals("1", text(row.findViewById(R.id.txtClothCount)));
		assertEquals(1, cart.getUniqueValue(cloth.getClothId(), 2).getCount());

		// The header's cart button opens the cart.
		tabs.getSupportActionBar().getCustomView().findViewById(R.id.btnCart).performClick();
		assertEquals(ShowCartActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());

		// Book Now opens the cart; a + there shows on the list once the cart closes.
		page.getView().findViewById(R.id.btnBookNow).performClick();
		IntentForResult opened = shadowOf(tabs).getNextStartedActivityForResult();
		assertEquals(ShowCartActivity.class.getName(), opened.intent.getComponent().getClassName());
		// The cart screen is built from the exact intent the tab screen sent, so it reads the same
		// stored cart.
		ShowCartActivity cartScreen = Robolectric.buildActivity(ShowCartActivity.class, opened.intent).setup().get();
		ExpandableListView cartList = cartScreen.expandableListCart;
		// The + on the first child of the first group raises that line from 1 to 2 in the
		// database.
		cartList.getExpandableListAdapter().getChildView(0, 0, true, null, cartList).findViewById(R.id.btnPlusLayout).performClick();
		cartScreen.finish();
		ListAdapter before = list.getAdapter();
		// A cancelled result is fed back; assertNotSame shows the list adapter was rebuilt anyway,
		// and the new row reads the 2 written by the cart screen.
		shadowOf(tabs).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
		assertNotSame(before, list.getAdapter());
		View refreshed = list.getAdapter().getView(0, null, list);
		assertEquals("2", text(refreshed.findViewById(R.id.txtClothCount)));
		assertEquals(2, cart.getUniqueValue(cloth.getClothId(), 2).getCount());
		refreshed.findViewById(R.id.btnMinusLayout).performClick();
		refreshed.findViewById(R.id.btnMinusLayout).performClick();
		// Two − clicks take 2 to 0; getUniqueValue still returns the line, now with count 0.
		assertEquals("0", text(refreshed.findViewById(R.id.txtClothCount)));
		assertEquals(0, cart.getUniqueValue(cloth.getClothId(), 2).getCount());
	}
}
