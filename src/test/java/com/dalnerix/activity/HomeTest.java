/*
 * Checks Home's drawer navigation, cart icon, profile, about page, share item and back handling.
 * home() signs a number in through StandIn, starts Home, and waits until the 12 catalogue
 * categories are stored. It then empties the queue of started screens, so later next() calls see
 * only what a test triggers. choose() opens the drawer with the toggle and clicks a menu row by
 * position, and settle() then advances the drawer's slide. The positions used are 0 Home, 1 About,
 * 2 My Profile, 3 Order History and 4 Share.
 */
package com.dalnerix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanvavex.repository.ClothCategoryRepository;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Rule
	public StandIn standIn = new StandIn();

	/** Signs the number in, starts Home as sign-in does and waits for the catalogue to be stored. */
	static HomeActivity home(StandIn standIn, String mobile) throws Exception {
		standIn.signIn(mobile);
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		StandIn.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return new ClothCategoryRepository(home).getAll().size() == 12;
			}
		});
		// Each call removes one queued intent, so the loop runs until the queue is empty.
		while (shadowOf(home).getNextStartedActivity() != null) { }
		return home;
	}

	static void toggle(HomeActivity home) {
		home.findViewById(R.id.btnToggel).performClick();
		settle(home);
	}

	/** Lets the drawer's slide finish, as drawing would. */
	static void settle(HomeActivity home) {
		DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
		// Ten steps of 50 ms give 500 ms of looper time; computeScroll moves the drawer at each
		// step.
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			drawer.computeScroll();
		}
	}

	static boolean drawerOpen(HomeActivity home) {
		return ((DrawerLayout) home.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.LEFT);
	}

	static void choose(HomeActivity home, int position) {
		toggle(home);
		ListView items = (ListView) home.findViewById(R.id.listMenu);
		// The id passed to performItemClick is the position itself.
		items.performItemClick(items.getChildAt(position), position, position);
		settle(home);
	}

	static Fragment showing(HomeActivity home) {
		// The one container that every drawer choice replaces.
		return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	static String header(HomeActivity home) {
		return ((TextView) home.findViewById(R.id.txtHeading)).getText().toString();
	}

	static String next(HomeActivity home) {
		return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
	}

	/** Taps the cart item, whose badge view is its action view. */
	static void clickCart(HomeActivity home) {
		home.toolBar.getMenu().findItem(R.id.action_cart).getActionView().performClick();
	}

	/** The number on the toolbar's cart badge. */
	static String badge(Toolbar toolbar) {
		View cart = toolbar.getMenu().findItem(R.id.action_cart).getActionView();
		// The badge text view uses the badge library's own menu_badge id.
		return ((TextView) cart.findViewById(com.mikepenz.actionitembadge.library.R.id.menu_badge)).getText().toString();
	}

	@Test
	public void drawerOpensEachScreenInTheOneContainerAndHeaderFollows() throws Exception {
		HomeActivity home = home(standIn, StandIn.CUSTOMER);
		TabLayout tabs = (TabLayout) home.findViewById(R.id.tabs);
		// Home shows two service tabs, and the toggle opens and then closes the drawer.
		assertEquals("DryClean", tabs.getTabAt(0).getText());
		assertEquals("Wash & Iron", tabs.getTabAt(1).getText());
		toggle(home);
		assertTrue(drawerOpen(home));
		toggle(home);
		assertFalse(drawerOpen(home));

		// Each entry is a drawer position, the fragment class content_frame must then hold, and
		// the header text; each choice also closes the drawer.
		Object[][] screens = {{1, AboutActivity.class, "About"}, {2, MyProfileFragment.class, "My Profile"},
				{3, OrderHistoryListActivity.class, "Order History"},
				{0, ScheduleOrderFragment.class, "Home"}};
		for (Object[] screen : screens) {
			choose(home, (Integer) screen[0]);
			assertEquals(screen[1], showing(home).getClass());
			assertEquals(screen[2], header(home));
			assertFalse(drawerOpen(home));
		}

		// Choosing the screen already shown only closes the drawer.
		Fragment shown = showing(home);
		choose(home, 0);
		assertSame(shown, showing(home));
		assertFalse(drawerOpen(home));
	}

	@Test
	public void cartIconShowsPromptWhenEmptyElseOpensCartOnceFromEveryScreen() throws Exception {
		HomeActivity home = home(standIn, StandIn.CUSTOMER);
		// With an empty cart, the cart icon on About, My Profile and Home only toasts and starts
		// nothing.
		for (int position : new int[] {1, 2, 0}) {
			choose(home, position);
			clickCart(home);
			assertEquals(home.getString(R.string.please_select_laundry_item), ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(home).getNextStartedActivity());
		}
		// After one shirt is added, the icon starts the cart exactly once per tap from each of
		// these screens.
		CatalogueTest.row(home, 0, 0).findViewById(R.id.btnPlusLayout).performClick();
		for (int position : new int[] {1, 2, 0}) {
			choose(home, position);
			clickCart(home);
			assertEquals(ShowCartActivity.class.getName(), next(home));
			assertNull(shadowOf(home).getNextStartedActivity());
		}
	}

	@Test
	public void myProfileShowsSavedProfileAndItsEditItemOpensRegistration() throws Exception {
		HomeActivity home = home(standIn, StandIn.CUSTOMER);
		choose(home, 2);
		View profile = showing(home).getView();
		// CUSTOMER's saved profile fields; radio1 being checked and a badge of 0 come with that
		// profile.
		int[] ids = {R.id.txtFirstName, R.id.txtEmail, R.id.txtMobileNo, R.id.txtAddressView, R.id.txtLandmark,
				R.id.txtCityName, R.id.txtStateName};
		String[] shown = {"Asha Kulkarni", "asha.kulkarni@example.com", StandIn.CUSTOMER,
				"12 Lake View Society, Baner Road", "Near Baner bus stop", "Pune", "Maharashtra"};
		for (int i = 0; i < ids.length; i++) {
			assertEquals(shown[i], ((TextView) profile.findViewById(ids[i])).getText().toString());
		}
		assertTrue(((RadioButton) profile.findViewById(R.id.radio1)).isChecked());
		assertEquals("0", badge(home.toolBar));

		// The edit item starts registration and sets isProfileEdit in the lanvaVexPref
		// preferences.
		home.toolBar.getMenu().performIdentifierAction(R.id.action_edit, 0);
		assertEquals(RegisterActivity.class.getName(), next(home));
		assertTrue(home.getSharedPreferences("lanvaVexPref", Context.MODE_PRIVATE).getBoolean("isProfileEdit", false));
	}

	@Test
	public void unregisteredProfilePromptsYesToRegisterCancelOrBackToHome() throws Exception {
		// This number has no profile, so My Profile shows a prompt, and Yes on it starts
		// registration.
		HomeActivity home = home(standIn, "9123456789");
		choose(home, 2);
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(RegisterActivity.class.getName(), next(home));

		// No on the prompt sends the user back to the Home fragment with the Home header.
		choose(home, 0);
		choose(home, 2);
		prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(showing(home) instanceof ScheduleOrderFragment);
		assertEquals("Home", header(home));

		// The profile fragment is shown behind the prompt. Back on the prompt dismisses it and
		// also returns to Home.
		choose(home, 2);
		assertTrue(showing(home) instanceof MyProfileFragment);
		prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		prompt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(prompt.isShowing());
		assertTrue(showing(home) instanceof ScheduleOrderFragment);
	}

	@Test
	public void aboutShowsPageWithCartItem() throws Exception {
		HomeActivity home = home(standIn, StandIn.CUSTOMER);
		choose(home, 1);
		WebView page = (WebView) showing(home).getView().findViewById(R.id.webView);
		// The page comes from the app's about_us.html asset.
		assertEquals("file:///android_asset/about_us.html", shadowOf(page).getLastLoadedUrl());
		assertEquals("0", badge(home.toolBar));
	}

	@Test
	public void shareSendsRecommendationThroughChooser() throws Exception {
		HomeActivity home = home(standIn, StandIn.CUSTOMER);
		// Share starts a chooser wrapping a plain-text send of the recommendation, and leaves Home
		// shown with the drawer closed.
		choose(home, 4);
		Intent chooser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("\nLet me recommend you this application\n\n"
				+ "https://play.google.com/store/apps/details?id=com.dalnerix.activity", send.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(showing(home) instanceof ScheduleOrderFragment);
		assertFalse(drawerOpen(home));
	}

	@Test
	public void backClosesDrawerThenReturnsHomeThenLeavesOnSecondPressWithinTwoSeconds() throws Exception {
		HomeActivity home = home(standIn, StandIn.CUSTOMER);
		// The first Back closes the open drawer without leaving.
		toggle(home);
		home.onBackPressed();
		settle(home);
		assertFalse(drawerOpen(home));
		assertFalse(home.isFinishing());

		// From About, Back returns to the Home fragment. The header then reads "DryCleaner User",
		// not the "Home" that choosing it from the drawer sets.
		choose(home, 1);
		home.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(showing(home) instanceof ScheduleOrderFragment);
		assertEquals("DryCleaner User", header(home));
		assertFalse(home.isFinishing());

		// On Home, Back toasts and waits for a second press. After 2100 ms the two-second window
		// has passed, so the next press only starts a new window, and the press right after it
		// finishes the activity.
		home.onBackPressed();
		assertEquals(home.getString(R.string.press_back_again_to_exit), ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		home.onBackPressed();
		assertFalse(home.isFinishing());
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}
}
