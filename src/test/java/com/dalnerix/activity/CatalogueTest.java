/*
 * Checks the Home catalogue tabs, the category screen they open, and the cart writes their plus
 * and minus buttons make. Static helpers reach into the fragment Home shows, find each tab page by
 * the tag the pager gives it, and read rows and texts. They also read cart counts straight from
 * CartRepository, and HomeTest reuses row(). Every test starts from HomeTest.home, so the
 * catalogue of 12 clothes is already stored before any check.
 */
package com.dalnerix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvavex.model.ClothModel;
import com.lanvavex.model.ServicesModel;
import com.lanvavex.repository.CartRepository;
import com.lanvavex.repository.ClothCategoryRepository;

@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

	@Rule
	public StandIn standIn = new StandIn();

	static Fragment tab(HomeActivity home, int position) {
		// FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>". The pager
		// lives inside the shown fragment, so the lookup goes through that fragment's child
		// manager.
		String tag = "android:switcher:" + R.id.viewpager + ":" + position;
		return HomeTest.showing(home).getChildFragmentManager().findFragmentByTag(tag);
	}

	/**
	 * The position counts laid-out rows only.
	 */
	static View row(HomeActivity home, int tab, int position) {
		return ((RecyclerView) tab(home, tab).getView().findViewById(R.id.list)).getChildAt(position);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * The count stored for one cloth and service pair.
	 */
	static int count(Context context, int clothId, int serviceId) throws Exception {
		return new CartRepository(context).getUniqueValue(clothId, serviceId).getCount();
	}

	@Test
	public void tabsLoadAndStoreCatalogueAndListEveryClothOnlineAndOffline() throws Exception {
		final HomeActivity home = HomeTest.home(standIn, StandIn.CUSTOMER);
		// Tab 0 is DryClean and tab 1 is Wash & Iron; both list the same 12 clothes, with Men
		// Shirts first.
		for (int tab = 0; tab < 2; tab++) {
			RecyclerView list = (RecyclerView) tab(home, tab).getView().findViewById(R.id.list);
			assertEquals(12, list.getAdapter().getItemCount());
			assertEquals("Men Shirts", text(list.getChildAt(0), R.id.txtCategoryName));
		}
		final ImageView picture = (ImageView) row(home, 0, 0).findViewById(R.id.imgBackCategory);
		// The tile image loads off the main thread, so the check waits until a bitmap is set and
		// then matches it to the men_shirts resource.
		StandIn.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return picture.getDrawable() instanceof BitmapDrawable;
			}
		});
		BitmapDrawable shown = (BitmapDrawable) picture.getDrawable();
		assertEquals(R.drawable.men_shirts, shadowOf(shown.getBitmap()).getCreatedFromResId());
		assertEquals("{category=Action, action=Share}", ShadowLog.getLogsForTag("Tracker").get(0).msg);

		// With the server stopped and no network, a new Home still lists 12 clothes from the
		// stored catalogue.
		standIn.server.stop();
		shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		HomeActivity offline = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertEquals(12, ((RecyclerView) tab(offline, 1).getView().findViewById(R.id.list)).getAdapter().getItemCount());
	}

	@Test
	public void categoryTileOpensItsClothesForTheTabServiceAndNavigationOrBackCloses() throws Exception {
		HomeActivity home = HomeTest.home(standIn, StandIn.CUSTOMER);
		// Online, the screen downloads its category again: stored rows that went missing come back.
		ClothCategoryRepository clothes = new ClothCategoryRepository(home);
		// Removes every stored cloth of category 2 before its tile is tapped.
		for (ClothModel cloth : clothes.getClothByCategoryId(2)) {
			clothes.delete(cloth);
		}
		// The Women tile on the Wash & Iron tab passes category 2, its name, and that tab's
		// service, id 2.
		tab(home, 1).getView().findViewById(R.id.id_women).performClick();
		Intent opened = shadowOf(home).getNextStartedActivity();
		assertEquals(ClothByCategoryActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(2, opened.getIntExtra("categoryId", 0));
		assertEquals("Women", opened.getStringExtra("categoryName"));
		ServicesModel service = (ServicesModel) opened.getSerializableExtra("service");
		assertEquals(2, service.getServiceId());
		assertEquals("Wash & Iron", service.getServiceName());

		ClothByCategoryActivity category = Robolectric.buildActivity(ClothByCategoryActivity.class, opened).setup().get();
		assertEquals("Women", ((TextView) category.findViewById(R.id.title)).getText().toString());
		final ListView list = (ListView) category.findViewById(R.id.list);
		// Waits for the download to refill the list with the three women's clothes.
		StandIn.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 3);
		String[] names = {"Sarees", "Women Kurta", "Salwar Suits"};
		assertEquals(names.length, list.getAdapter().getCount());
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], text(list.getChildAt(i), R.id.txtCategoryName));
		}
		// The toolbar's ImageButton child is the navigation button. Pressing it closes the screen,
		// as Back does on a fresh copy.
		ViewGroup toolbar = category.mToolbarView;
		for (int i = 0; i < toolbar.getChildCount(); i++) {
			if (toolbar.getChildAt(i) instanceof ImageButton) {
				toolbar.getChildAt(i).performClick();
			}
		}
		assertTrue(category.isFinishing());
		category = Robolectric.buildActivity(ClothByCategoryActivity.class, opened).setup().get();
		category.onBackPressed();
		assertTrue(category.isFinishing());
	}

	@Test
	public void plusAndMinusWriteCartPerServiceAndBadgeCountsLinesAboveZero() throws Exception {
		HomeActivity home = HomeTest.home(standIn, StandIn.CUSTOMER);
		// Tab 0 row 0 is shirts for Dry Clean: cloth 1, service 1.
		View dryShirts = row(home, 0, 0);
		dryShirts.findViewById(R.id.btnPlusLayout).performClick();
		dryShirts.findViewById(R.id.btnPlusLayout).performClick();
		assertEquals("2", text(dryShirts, R.id.txtClothCount));
		assertEquals(2, count(home, 1, 1));
		// The badge counts stored lines whose count is above zero, not pieces, so two shirts still
		// read 1.
		assertEquals("1", HomeTest.badge(home.toolBar));

		// The same shirt on the Wash & Iron tab is a separate line, cloth 1 service 2, so the
		// badge reads 2. Minus back to 0 leaves that line stored at count 0, and the badge returns
		// to 1.
		View washShirts = row(home, 1, 0);
		washShirts.findViewById(R.id.btnPlusLayout).performClick();
		assertEquals(1, count(home, 1, 2));
		assertEquals("2", HomeTest.badge(home.toolBar));
		washShirts.findViewById(R.id.btnMinusLayout).performClick();
		assertEquals(0, count(home, 1, 2));
		assertEquals("1", HomeTest.badge(home.toolBar));

		// The Men tile on tab 0 opens the category screen for Dry Clean, which shows the same
		// stored count and badge.
		tab(home, 0).getView().findViewById(R.id.id_men).performClick();
		Intent opened = shadowOf(home).getNextStartedActivity();
		ClothByCategoryActivity men = Robolectric.buildActivity(ClothByCategoryActivity.class, opened).setup().get();
		ListView list = (ListView) men.findViewById(R.id.list);
		assertEquals("1", HomeTest.badge(men.mToolbarView));
		assertEquals("2", text(list.getChildAt(0), R.id.txtClothCount));
		// Two minus presses take shirts from 2 to 0 and the badge to "0". Plus on the second row
		// then writes cloth 2, service 1.
		for (int i = 0; i < 2; i++) {
			list.getChildAt(0).findViewById(R.id.btnMinusLayout).performClick();
		}
		assertEquals(0, count(men, 1, 1));
		assertEquals("0", HomeTest.badge(men.mToolbarView));
		list.getChildAt(1).findViewById(R.id.btnPlusLayout).performClick();
		assertEquals(1, count(men, 2, 1));
		assertEquals("1", HomeTest.badge(men.mToolbarView));

		// A new Home reads its badge from the stored cart once the main looper has run.
		HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1", HomeTest.badge(again.toolBar));
	}
}
