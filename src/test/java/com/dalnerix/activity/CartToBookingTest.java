/*
 * Drives the cart, quote, registration and booking screens end to end under Robolectric, against
 * the StandIn rule's server and the local cart store. Each test seeds cart lines through cart()
 * and opens screens with open(), which runs a full setup. It then checks texts and errors, joined
 * with "|", from texts() and errors(). Screens that the code under test starts are read from the
 * application's started-activity queue through started() and next(), so helpers clear that queue
 * where earlier steps leave entries. Network answers arrive off the main thread, so steps that
 * depend on them go through StandIn.waitFor, and row() idles the main looper before it reads list
 * children.
 */
package com.dalnerix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanvavex.model.AddToCartModel;
import com.lanvavex.model.DryCleanerData;
import com.lanvavex.repository.CartRepository;
import com.lanvavex.utility.Constants;
import com.lanvavex.utility.GPSTrackerTest.ShadowGeocoderResults;
import com.lanvavex.utility.Utility;
import com.lanvavex.utility.Utils;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGeocoderResults.class)
public class CartToBookingTest {

	/**
	 * A new StandIn for each test; its signIn, context and waitFor are what every test here builds
	 * on.
	 */
	@Rule
	public StandIn standIn = new StandIn();

	/**
	 * Context that the preference and system-service calls below read and write.
	 */
	private final Context app = StandIn.context();

	@Test
	public void cartCountsLinesAndLeavesWhenEmpty() throws Exception {
		// Three lines are stored: shirts for service 1 with count 2, pants for service 2 with
		// count 1, and sarees with count 0. The zero line is neither shown nor counted, so the
		// totals read 2 + 1 = 3 clothes over 2 services.
		CartRepository cart = cart(1, "Men Shirts", 1, "Dry Clean", 2);
		cart(2, "Men Pants", 2, "Wash & Iron", 1);
		cart(4, "Sarees", 1, "Dry Clean", 0);
		ShowCartActivity screen = open(ShowCartActivity.class, null);
		ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.listExpandableCart);
		assertEquals("Cloths: 3|Services: 2", texts(screen, R.id.txtTotalClothCount, R.id.txtTotalServices));
		// Flat rows are group 0 (first service), row 1 shirts, group 2 (second service) and row 3
		// pants. Plus on row 1 takes shirts from 2 to 3, both on screen and in the store for cloth
		// 1, service 1.
		click(row(list, 1), R.id.btnPlusLayout);
		assertEquals("3", texts(row(list, 1), R.id.txtClothCount));
		assertEquals(3, cart.getUniqueValue(1, 1).getCount());
		// Minus on pants takes its count from 1 to 0, which drops that service's group and leaves
		// one group and "Services: 1".
		click(row(list, 3), R.id.btnMinusLayout);
		// Called only for its main-looper idle, so the list is rebuilt after the last line of a
		// service is gone.
		row(list, 0);
		assertEquals(0, cart.getUniqueValue(2, 2).getCount());
		assertEquals(1, list.getExpandableListAdapter().getGroupCount());
		assertEquals("Cloths: 3|Services: 1", texts(screen, R.id.txtTotalClothCount, R.id.txtTotalServices));
		// With items left, Find cleaner starts the quotes list and closes the cart.
		click(screen, R.id.btnFindCleaner);
		assertEquals(DryCleanersListActivity.class.getName(), next());
		assertTrue(screen.isFinishing());

		// Add more only closes the cart; the shirts line still holds 3.
		screen = open(ShowCartActivity.class, null);
		click(screen, R.id.btnAddMore);
		assertTrue(screen.isFinishing());
		screen = open(ShowCartActivity.class, null);
		list = (ExpandableListView) screen.findViewById(R.id.listExpandableCart);
		// Three minus presses take shirts from 3 to 0. With no line above zero left, the cart
		// toasts and closes itself.
		for (int i = 0; i < 3; i++) {
			click(row(list, 1), R.id.btnMinusLayout);
		}
		assertEquals("Please add laundry items", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());

		// Opened on an empty cart, Find cleaner shows the app's dialog and keeps the screen open.
		screen = open(ShowCartActivity.class, null);
		click(screen, R.id.btnFindCleaner);
		assertEquals(app.getString(R.string.please_select_laundry_item), texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.textName));
		assertFalse(screen.isFinishing());
	}

	@Test
	public void quotesPerCleanerWithPriceBreakdown() throws Exception {
		signedInWithCart(StandIn.CUSTOMER);
		ExpandableListView list = list(quotes());
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		View wave = row(list, 0);
		// The estimate is three days from today in the list's date format; 145 is this cleaner's
		// quote for the whole cart.
		assertEquals("CLEAN WAVE LAUNDRY|Estimated Date  " + day(3, "dd MMMM yyyy") + "|145",
				texts(wave, R.id.txtDryClenaerName, R.id.txtEstimatedDays, R.id.txtRupees));
		// A blue fourth star and an off-white fifth give this cleaner four of five stars; the
		// second cleaner's first star is already off-white.
		assertEquals(R.drawable.blue_star, star(wave, R.id.starFourth));
		assertEquals(R.drawable.offwhite_star, star(wave, R.id.starFifth));
		assertEquals("FRESH FOLD DRY CLEANERS|175", texts(row(list, 1), R.id.txtDryClenaerName, R.id.txtRupees));
		assertEquals(R.drawable.offwhite_star, star(row(list, 1), R.id.starFirst));

		// Expanding group 0 puts its breakdown at flat rows 1 and 2: shirts 2 × 60 = 120 and pants
		// 1 × 25 = 25, which sum to the 145 quote.
		click(wave, R.id.BtnTransactionInfo);
		assertTrue(list.isGroupExpanded(0));
		assertEquals("Men Shirts  (@ Rs 60)|Rs 120", texts(row(list, 1), R.id.textClothInfo, R.id.textTotalPrice));
		assertEquals("Men Pants  (@ Rs 25)|Rs 25", texts(row(list, 2), R.id.textClothInfo, R.id.textTotalPrice));
		// The same button on the group row collapses the group again.
		click(row(list, 0), R.id.BtnTransactionInfo);
		assertFalse(list.isGroupExpanded(0));
	}

	@Test
	public void quotesRefusedAndOffline() throws Exception {
		signedInWithCart(StandIn.CUSTOMER);
		// With the city changed to nagpur, no cleaner covers every cart line, so the screen toasts
		// instead of filling the list.
		Utils.saveStringPreferences("userCity", "nagpur", app);
		quotes();
		assertEquals("No dry cleaner in your city takes all the clothes in your cart", ShadowToast.getTextOfLatestToast());

		// With no active network, the list screen shows its connection dialog at once; Yes on that
		// dialog closes the screen.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		DryCleanersListActivity screen = open(DryCleanersListActivity.class, null);
		assertEquals(app.getString(R.string.txt_internet), texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.textName));
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btnYes);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void cleanerNameOpensItsProfile() throws Exception {
		signedInWithCart(StandIn.CUSTOMER);
		DryCleanersListActivity screen = quotes();
		// With both groups collapsed, flat row 1 is the second cleaner. Tapping its name starts
		// the profile screen with that cleaner's id, 2.
		click(row(list(screen), 1), R.id.txtDryClenaerName);
		Intent detail = started();
		assertEquals(2, detail.getIntExtra("dryCleanerId", 0));
		final DryCleanerDetailActivity profile = open(DryCleanerDetailActivity.class, detail);
		// The profile fills its fields from a network answer, so the check waits for the email to
		// appear.
		StandIn.waitFor(() -> texts(profile, R.id.txtEmail).length() > 0);
		assertEquals("freshfold@example.com|9822000002|Fresh Fold Dry Cleaners|22 College Road, Shivajinagar|Pune|Maharashtra|Near the college gate",
				texts(profile, R.id.txtEmail, R.id.txtPhone, R.id.txtLaundryName, R.id.txtAddress, R.id.txtCity, R.id.txtState, R.id.txtLandmark));
	}

	@Test
	public void callAsksForThePermissionThenDials() throws Exception {
		signedInWithCart(StandIn.CUSTOMER);
		DryCleanersListActivity screen = quotes();
		// The call row asks for CALL_PHONE before dialling.
		click(screen, R.id.layout_call);
		ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
		assertEquals(Manifest.permission.CALL_PHONE, asked.requestedPermissions[0]);
		// Drops anything queued so far, so the two started() checks below see only what the
		// permission answers start.
		shadowOf(screen.getApplication()).clearNextStartedActivities();
		// When the permission is denied nothing is started; when it is granted, the call intent
		// for the cleaner's number is started.
		screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
		assertNull(started());
		screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
		Intent call = started();
		assertEquals(Intent.ACTION_CALL + " tel:+915550000000", call.getAction() + " " + call.getDataString());
	}

	@Test
	public void bookGoesToBookingOrAsksToRegister() throws Exception {
		// A registered customer who presses Book on the first cleaner goes straight to booking,
		// with that cleaner passed as dryCleanerObj.
		Intent book = bookedCleaner(StandIn.CUSTOMER, 0);
		assertEquals(TransactionDetailActvity.class.getName(), book.getComponent().getClassName());
		assertEquals("Clean Wave Laundry", ((DryCleanerData) book.getSerializableExtra("dryCleanerObj")).getLaundryName());

		// An unregistered user gets a prompt from Book. No keeps the list screen open and starts
		// nothing; Yes starts registration carrying the chosen cleaner, id 2.
		Utils.saveBooleanPreferences("isRegistered", false, app);
		DryCleanersListActivity screen = quotes();
		click(row(list(screen), 1), R.id.btnBook);
		AlertDialog prompt = answer(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(prompt.isShowing() || screen.isFinishing());
		assertNull(started());
		click(row(list(screen), 1), R.id.btnBook);
		answer(AlertDialog.BUTTON_POSITIVE);
		Intent register = started();
		assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
		assertEquals(2, ((DryCleanerData) register.getSerializableExtra("dryCleanerObj")).getDryCleanerId());
	}

	@Test
	public void newUserRegistersOnTheWayAndBooksWithFlatCoupon() throws Exception {
		// A number with no profile presses Book on the first cleaner; Yes on the prompt starts
		// registration with that cleaner in the intent.
		bookedCleaner("9123456780", 0);
		answer(AlertDialog.BUTTON_POSITIVE);
		Intent withCleaner = started();
		RegisterActivity form = register(withCleaner);
		// The form opens with Maharashtra and Pune selected and the signed-in number filled in.
		assertEquals("Maharashtra|Pune|9123456780", texts(form, R.id.spinnerState, R.id.spinnerCity, R.id.edtMobileNo));
		type(form, R.id.edtFirstName, "Ravi1");
		type(form, R.id.edtEmail, "ravi@");
		click(form, R.id.btnSubmit);
		// Mobile shows null because it was already filled. The other checks flag the digit in the
		// name, the empty last name and address, and the incomplete email.
		assertEquals("Only letters allowed|Required|Invalid email address|null|Required",
				errors(form, R.id.edtFirstName, R.id.edtLastName, R.id.edtEmail, R.id.edtMobileNo, R.id.edtAddress));
		// Reset empties every field, the mobile number included, so the next submit flags mobile
		// as required.
		click(form, R.id.btnReset);
		assertEquals("|||", texts(form, R.id.edtFirstName, R.id.edtEmail, R.id.edtMobileNo, R.id.edtAddress));
		click(form, R.id.btnSubmit);
		assertEquals("Required", errors(form, R.id.edtMobileNo));

		// On a fresh form, the GPS button reads the last known fix and the address that
		// ShadowGeocoderResults returns; the two address lines are joined with ", ".
		form = register(withCleaner);
		LocationManager places = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		shadowOf(places).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(places).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		Address found = new Address(Locale.getDefault());
		found.setAddressLine(0, "12 MG Road");
		found.setAddressLine(1, "Pune 411001");
		found.setLatitude(18.52);
		found.setLongitude(73.85);
		ShadowGeocoderResults.results = Collections.singletonList(found);
		click(form, R.id.btnGPS);
		assertEquals("12 MG Road, Pune 411001", texts(form, R.id.edtAddress));
		type(form, R.id.edtFirstName, "Ravi");
		type(form, R.id.edtLastName, "Patil");
		type(form, R.id.edtEmail, "ravi@example.com");
		click(form, R.id.btnSubmit);
		final RegisterActivity sent = form;
		// Submitting sends the registration, and the form closes once it is answered.
		StandIn.waitFor(() -> sent.isFinishing());
		assertTrue(Utils.getBooleanPreference("isRegistered", app));
		String saved = "";
		for (String key : new String[] {"name", "address", "city", "state", "userId", "latitude"}) {
			saved += Utils.getStringPreference(key, app) + "|";
		}
		assertEquals("Ravi Patil|12 MG Road, Pune 411001|Pune|Maharashtra|2|18.52|", saved);
		Intent booking = started();
		assertEquals(TransactionDetailActvity.class.getName(), booking.getComponent().getClassName());

		// Without the cleaner extra, the form loads the saved profile. Reset then clears the other
		// fields but keeps the mobile number.
		form = register(new Intent(app, RegisterActivity.class));
		assertEquals("Ravi|Patil|12 MG Road, Pune 411001|Pune",
				texts(form, R.id.edtFirstName, R.id.edtLastName, R.id.edtAddress, R.id.spinnerCity));
		click(form, R.id.btnReset);
		assertEquals("|||9123456780", texts(form, R.id.edtFirstName, R.id.edtEmail, R.id.edtAddress, R.id.edtMobileNo));
		ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = network.getActiveNetworkInfo();
		shadowOf(network).setActiveNetworkInfo(null);
		form = open(RegisterActivity.class, null);
		assertEquals(2, ((Spinner) form.findViewById(R.id.spinnerCity)).getCount());
		shadowOf(network).setActiveNetworkInfo(online);

		final TransactionDetailActvity book = booking(booking);
		type(book, R.id.edtDiscountCounponNo, "FLAT50");
		click(book, R.id.btnGetDiscount);
		StandIn.waitFor(() -> texts(book, R.id.txtDiscountPay).equals("50.0"));
		assertEquals("161.1", texts(book, R.id.txtNetPay));
		click(book, R.id.btnBookNow);
		StandIn.waitFor(() -> book.isFinishing());
		assertEquals(app.getString(R.string.txt_order_booked), ShadowToast.getTextOfLatestToast());
		assertEquals(HomeActivity.class.getName(), next());
		// A placed order empties the local cart.
		assertEquals(0, new CartRepository(app).getAll().size());
		JSONObject order = ask("order/order_detail_by_id?userId=2").getJSONArray("list").getJSONObject(0);
		assertEquals("ORD1003 161.1", order.getString("orderId") + " " + order.getString("totalAmount"));
	}

	@Test
	public void bookingShowsTaxThenPercentCouponComesOff() throws Exception {
		final TransactionDetailActvity book = booking(bookedCleaner(StandIn.CUSTOMER, 0));
		// The subtotal of 145 plus 40 shipping gives 185.0, and the tax of 26.1 makes the net
		// 185.0 + 26.1 = 211.1. The dates are today and three days on.
		assertEquals("Asha Kulkarni|" + day(0, "dd-MM-yyyy") + "|Clean Wave Laundry|" + day(3, "dd-MM-yyyy") + "|145|40|185.0|26.1|211.1|9 AM - 12 PM",
				texts(book, R.id.txtUserName, R.id.txtBookingDate, R.id.txtDryCleaner, R.id.txtEstimatedDate, R.id.txtTotal,
						R.id.txtShipping, R.id.txtTotalPay, R.id.txtTaxPay, R.id.txtNetPay, R.id.spBookingTime));
		assertEquals(4, ((Spinner) book.findViewById(R.id.spDeliveryTime)).getCount());

		// An empty coupon field is flagged as required.
		click(book, R.id.btnGetDiscount);
		assertEquals("Required", errors(book, R.id.edtDiscountCounponNo));
		// This customer has already used FLAT50, so it is refused and the net stays at 211.1.
		type(book, R.id.edtDiscountCounponNo, "FLAT50");
		click(book, R.id.btnGetDiscount);
		StandIn.waitFor(() -> ShadowToast.shownToastCount() > 0);
		assertEquals("You have already used this coupon", ShadowToast.getTextOfLatestToast());
		assertEquals("211.1", texts(book, R.id.txtNetPay));
		// SAVE10 takes 10% of the 145 subtotal, 14.5, so the net falls to 211.1 − 14.5 = 196.6 and
		// the coupon field locks.
		type(book, R.id.edtDiscountCounponNo, "SAVE10");
		click(book, R.id.btnGetDiscount);
		StandIn.waitFor(() -> texts(book, R.id.txtDiscountPay).equals("14.5"));
		assertEquals("196.6", texts(book, R.id.txtNetPay));
		assertFalse(book.findViewById(R.id.edtDiscountCounponNo).isEnabled());
		// A second Apply only toasts the discount already taken.
		click(book, R.id.btnGetDiscount);
		assertEquals(app.getString(R.string.coupon_already_applied_text) + "14.5", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bookNowPlacesTheOrderThenUpdatesTheEditedOne() throws Exception {
		Intent chosen = bookedCleaner(StandIn.CUSTOMER, 0);
		final TransactionDetailActvity book = booking(chosen);
		// An empty delivery address stops Book now with an error on that field.
		type(book, R.id.txtAddress, "");
		click(book, R.id.btnBookNow);
		assertEquals("Required", errors(book, R.id.txtAddress));
		type(book, R.id.txtAddress, "12 Lake View Society, Baner Road, Pune");
		// With no answer, Book now comes back and says so.
		String address = Utility.BASE_URL;
		// Nothing answers on port 1, so the booking request fails. The screen toasts its
		// connection text and enables Book now again for a retry.
		Utility.BASE_URL = "http://127.0.0.1:1/";
		int toasts = ShadowToast.shownToastCount();
		click(book, R.id.btnBookNow);
		StandIn.waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals(app.getString(R.string.txt_internet), ShadowToast.getTextOfLatestToast());
		assertTrue(book.findViewById(R.id.btnBookNow).isEnabled());
		Utility.BASE_URL = address;
		click(book, R.id.btnBookNow);
		StandIn.waitFor(() -> book.isFinishing());
		assertEquals(app.getString(R.string.txt_order_booked), ShadowToast.getTextOfLatestToast());
		assertEquals(HomeActivity.class.getName(), next());
		assertEquals(0, new CartRepository(app).getAll().size());
		JSONObject order = ask("order/order_detail_by_orderid?orderId=ORD1003").getJSONObject("data");
		assertEquals("211.1 Booking open", order.getString("totalAmount") + " " + order.getString("orderStatus"));

		// With an edit-order id saved, Book now updates that order from the current cart, which
		// now includes the Men Suits line, and clears the id afterwards.
		Utils.saveStringPreferences(Constants.EDIT_ORDER_ID, "ORD1003", app);
		cart(3, "Men Suits", 1, "Dry Clean", 1);
		final TransactionDetailActvity edit = open(TransactionDetailActvity.class, chosen);
		click(edit, R.id.btnBookNow);
		StandIn.waitFor(() -> edit.isFinishing());
		assertEquals(app.getString(R.string.txt_order_updated), ShadowToast.getTextOfLatestToast());
		assertEquals(HomeActivity.class.getName(), next());
		assertNull(Utils.getStringPreference(Constants.EDIT_ORDER_ID, app));
		order = ask("order/order_detail_by_orderid?orderId=ORD1003").getJSONObject("data");
		assertEquals("Men Suits", order.getJSONArray("array").getJSONObject(0).getString("clothcatname"));
		assertEquals(3, ask("order/order_detail_by_id?userId=1").getJSONArray("list").length());

		// Cancel closes booking and starts nothing, while the Up item and Back both close it and
		// start the quotes list.
		TransactionDetailActvity cancel = open(TransactionDetailActvity.class, chosen);
		click(cancel, R.id.btnCancel);
		assertTrue(cancel.isFinishing() && started() == null);
		TransactionDetailActvity up = open(TransactionDetailActvity.class, chosen);
		shadowOf(up).clickMenuItem(android.R.id.home);
		assertTrue(up.isFinishing() && next().equals(DryCleanersListActivity.class.getName()));
		TransactionDetailActvity back = open(TransactionDetailActvity.class, chosen);
		back.onBackPressed();
		assertTrue(back.isFinishing() && next().equals(DryCleanersListActivity.class.getName()));

		// A tax answer that comes after a booking answer has cleared the amounts is dropped; the
		// idle below would throw if it failed on the empty total.
		Robolectric.buildActivity(TransactionDetailActvity.class, chosen).create().get().celarFields();
		// Gives the tax request started at create time a chance to answer before the idle runs its
		// callback on the main looper.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Signs in, drops the screens that sign-in started, and stores the same two-line cart that the
	 * quote and booking figures above are built on.
	 */
	private void signedInWithCart(String mobile) throws Exception {
		standIn.signIn(mobile);
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		// The city that the login screen's city choice leaves.
		Utils.saveStringPreferences("userCity", "pune", app);
		cart(1, "Men Shirts", 1, "Dry Clean", 2);
		cart(2, "Men Pants", 2, "Wash & Iron", 1);
	}

	/** Signed in with clothes in the cart, quotes fetched and "Book" pressed on a cleaner: what that starts. */
	private Intent bookedCleaner(String mobile, int cleaner) throws Exception {
		signedInWithCart(mobile);
		DryCleanersListActivity screen = quotes();
		click(row(list(screen), cleaner), R.id.btnBook);
		// The list closes only when Book goes straight to booking, that is, for a registered user;
		// otherwise it stays open behind the prompt.
		assertEquals(Utils.getBooleanPreference("isRegistered", app), screen.isFinishing());
		return started();
	}

	/**
	 * Opens the quotes list and waits until it either sets its adapter or toasts a refusal.
	 */
	private static DryCleanersListActivity quotes() throws Exception {
		final DryCleanersListActivity screen = open(DryCleanersListActivity.class, null);
		StandIn.waitFor(() -> list(screen).getExpandableListAdapter() != null || ShadowToast.shownToastCount() > 0);
		return screen;
	}

	/**
	 * Waits until the city spinner has loaded its two entries, which the form checks read.
	 */
	private static RegisterActivity register(Intent intent) throws Exception {
		final RegisterActivity form = open(RegisterActivity.class, intent);
		StandIn.waitFor(() -> ((Spinner) form.findViewById(R.id.spinnerCity)).getCount() == 2);
		return form;
	}

	/**
	 * Waits for the 26.1 tax that the two-line cart produces with the first cleaner, so the totals
	 * are settled before coupons are tried.
	 */
	private static TransactionDetailActvity booking(Intent intent) throws Exception {
		final TransactionDetailActvity book = open(TransactionDetailActvity.class, intent);
		StandIn.waitFor(() -> texts(book, R.id.txtTaxPay).equals("26.1"));
		return book;
	}

	/** What the stand-in answers to a GET of the app's API, asked with the saved access token. */
	private JSONObject ask(String call) throws Exception {
		// The bearer token is the one that sign-in saved. The "\A" delimiter makes next() return
		// the whole body as one string.
		HttpURLConnection http = (HttpURLConnection) new URL(Utility.BASE_URL + call).openConnection();
		http.setRequestProperty("Authorization", "Bearer " + Utils.getStringPreference("access_token", app));
		try (Scanner in = new Scanner(http.getInputStream(), "UTF-8")) {
			return new JSONObject(in.useDelimiter("\\A").next());
		}
	}

	/**
	 * Clicks a button on the newest dialog, then idles the main looper so any work the click
	 * posted has run before the caller checks.
	 */
	private static AlertDialog answer(int button) {
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		prompt.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return prompt;
	}

	/**
	 * setup() takes the activity through create, start and resume, so its views exist when it is
	 * returned.
	 */
	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static void click(Activity screen, int id) {
		click(screen.getWindow().getDecorView(), id);
	}

	private static void click(View parent, int id) {
		parent.findViewById(id).performClick();
	}

	/**
	 * Takes and removes the oldest intent queued on the application, or gives null when none is
	 * queued.
	 */
	private static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Throws a NullPointerException when nothing was started.
	 */
	private static String next() {
		return started().getComponent().getClassName();
	}

	private static ExpandableListView list(Activity screen) {
		return (ExpandableListView) screen.findViewById(R.id.listView);
	}

	/**
	 * Idles first so that posted list updates are laid out. getChildAt counts from the first
	 * visible row, hence the offset.
	 */
	private static View row(ExpandableListView list, int flatPos) {
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(flatPos - list.getFirstVisiblePosition());
	}

	/**
	 * The resource id the drawable was created from, compared against the star drawables.
	 */
	private static int star(View row, int id) {
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * The date fromToday days away from today, formatted with the default locale; 0 gives today.
	 */
	private static String day(int fromToday, String format) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, fromToday);
		return new SimpleDateFormat(format).format(day.getTime());
	}

	private static void type(Activity screen, int id, String value) {
		((EditText) screen.findViewById(id)).setText(value);
	}

	private static String texts(Activity screen, int... ids) {
		return texts(screen.getWindow().getDecorView(), ids);
	}

	/** The shown texts joined with "|"; a spinner gives its selected row's text. */
	private static String texts(View parent, int... ids) {
		String out = "";
		for (int i = 0; i < ids.length; i++) {
			View view = parent.findViewById(ids[i]);
			// A spinner's text sits in its selected row view, so that view is read instead. The
			// first child is then followed down to a leaf, which is cast to TextView.
			view = view instanceof Spinner ? ((Spinner) view).getSelectedView() : view;
			while (view instanceof ViewGroup) {
				view = ((ViewGroup) view).getChildAt(0);
			}
			out += (i == 0 ? "" : "|") + ((TextView) view).getText();
		}
		return out;
	}

	/**
	 * An unset error joins as the text "null".
	 */
	private static String errors(Activity screen, int... ids) {
		String out = "";
		for (int i = 0; i < ids.length; i++) {
			CharSequence error = ((EditText) screen.findViewById(ids[i])).getError();
			out += (i == 0 ? "" : "|") + error;
		}
		return out;
	}

	/**
	 * Each call stores one line through a new repository on the StandIn context, and returns that
	 * repository so counts can be read back.
	 */
	private static CartRepository cart(int clothId, String cloth, int serviceId, String service, int count) throws Exception {
		AddToCartModel line = new AddToCartModel();
		line.setClothId(clothId);
		line.setClothName(cloth);
		line.setServiceId(serviceId);
		line.setServiceName(service);
		line.setCount(count);
		CartRepository cart = new CartRepository(StandIn.context());
		cart.create(line);
		return cart;
	}
}
