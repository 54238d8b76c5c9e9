/*
 * Checks the order history, order detail, cancel, edit and review flows against the StandIn server
 * after signing in as StandIn.CUSTOMER. Most tests open the history through openHistory, which
 * keeps the new HomeActivity in home. The helpers tab, row, ids and texts then read the Pending
 * and Completed lists by building row views straight from each list's adapter. book fills the
 * local cart table and confirms a booking screen, cancel confirms the dialog and waits for the
 * reloaded list, and online switches the shadowed network on or off. BASE_URL is a static field,
 * so tests that point it at an unreachable port set it back after the check.
 */
package com.dalnerix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanvavex.adapter.OrderHistoryAdapter;
import com.lanvavex.model.AddToCartModel;
import com.lanvavex.model.DryCleanerData;
import com.lanvavex.model.OrderHistoryModel;
import com.lanvavex.repository.CartRepository;
import com.lanvavex.repository.OrderRepository;
import com.lanvavex.utility.Utility;
import com.lanvavex.utility.Utils;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

	@Rule
	public StandIn standIn = new StandIn();

	/**
	 * This is the HomeActivity opened by the latest openHistory call; tab reads it, so tab works
	 * only after openHistory.
	 */
	HomeActivity home;

	@Test
	public void historySyncsTheLocalTableAndSplitsPendingFromCompletedAlsoOffline() throws Exception {
		standIn.signIn(StandIn.CUSTOMER);
		OrderRepository orders = new OrderRepository(StandIn.context());
		// Local orders 2 and 9 are stored before the sync; afterwards the table holds ids 1 and 2,
		// so the sync dropped 9, added 1 and overwrote the status of 2.
		orders.create(order(2, "ORD1002", "Booking open"));
		orders.create(order(9, "ORD1009", "Booking open"));

		openHistory();
		assertEquals(Arrays.asList(1, 2), orders.getAllId());
		assertEquals("Service delivered", orders.getOrdeByID(2).getOrder_status());
		// A delivered order still sits under Pending, while order 1 is under Completed.
		assertEquals(Arrays.asList("ORD1002"), ids(tab("Pending")));
		assertEquals(Arrays.asList("ORD1001"), ids(tab("Completed")));
		View row = row(tab("Pending"), 0);
		// The row fields follow the order of the ids listed after them; dates appear as day,
		// abbreviated month and year.
		assertEquals(Arrays.asList("ORD1002", "Asha Kulkarni", "Clean Wave Laundry", "Service delivered", "426.6",
				"10/Apr/2024", "13/Apr/2024"), texts(row, R.id.txtTransactionId, R.id.txtUserName,
				R.id.txtDryCleanerName, R.id.txtOrderStatus, R.id.txtTotalAmount, R.id.txtOrderDate, R.id.txtDeliveryDate));

		// A failed request lists the stored orders and says so.
		String address = Utility.BASE_URL;
		// Port 1 on the loopback address refuses the request; BASE_URL is static, so it is set
		// back right after the check.
		Utility.BASE_URL = "http://127.0.0.1:1/";
		openHistory();
		assertEquals(Arrays.asList("ORD1002"), ids(tab("Pending")));
		assertEquals(home.getString(R.string.txt_internet), ShadowToast.getTextOfLatestToast());
		Utility.BASE_URL = address;

		// Offline, both tabs still list the orders kept in the local table.
		online(false);
		openHistory();
		assertEquals(Arrays.asList("ORD1002"), ids(tab("Pending")));
		assertEquals(Arrays.asList("ORD1001"), ids(tab("Completed")));
	}

	@Test
	public void rowButtonsFollowTheOrderStatus() {
		String[] statuses = {"Booking open", "ACKNOWLEDGE", "Service delivered", "Booking close", "Cancelled", null};
		// Each entry gives the expected buttons for the status at the same index, as
		// space-separated names; a null status shows none.
		String[] shown = {"cancel edit", "cancel edit", "review", "", "", ""};
		for (int i = 0; i < statuses.length; i++) {
			View row = new OrderHistoryAdapter(StandIn.context(),
					Arrays.asList(order(1, "ORD1001", statuses[i]))).getView(0, null, null);
			String buttons = (shown(row, R.id.btn_cancel_order) ? "cancel " : "")
					+ (shown(row, R.id.btn_edit_order) ? "edit " : "") + (shown(row, R.id.btn_review) ? "review" : "");
			// The status is the assertion message, so a failure names its case, and a null status
			// prints as null.
			assertEquals(statuses[i], shown[i], buttons.trim());
		}
	}

	@Test
	public void rowOpensOrderDetailWithItemsGroupedByClothAndRowFieldsOffline() throws Exception {
		standIn.signIn(StandIn.CUSTOMER);
		openHistory();
		ListView pending = tab("Pending");
		// The id argument 2 is the order id of row 0, which is ORD1002.
		pending.performItemClick(row(pending, 0), 0, 2);
		Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;

		OrderDetailActivity detail = detail(intent);
		// Tax, delivery, discount and total come from the server's order, and the counts match the
		// groups below: two services and 2+2+4=8 cloths.
		assertEquals(Arrays.asList("ORD1002", "Asha Kulkarni", "Clean Wave Laundry", "10/Apr/2024", "13/Apr/2024",
				"Service delivered", "66.6", "40", "50", "426.6", "2", "8"), texts(detail.findViewById(android.R.id.content),
				R.id.txtOrderNumber, R.id.txtUserName, R.id.txtDryCleanerName, R.id.txtOrderDate, R.id.txtDeliveryDate,
				R.id.txtBookingStatusValue, R.id.txtTaxAmount, R.id.txtDeliveryAmount, R.id.txtDiscountAmount,
				R.id.txtTotalAmount, R.id.txtServiceNumber, R.id.txtTotalCloth));
		// Groups are sorted by cloth name, each followed by its indented service lines; the number
		// after the name is the heading icon's drawable resource id.
		assertEquals(Arrays.asList("Curtains " + R.drawable.others_cat, "  Dry Clean 120 x2",
				"Kids Shirts " + R.drawable.kids_cat, "  Wash & Iron 15 x2", "Men Pants " + R.drawable.mens_cat,
				"  Wash & Iron 25 x4"), items(detail));

		online(false);
		// Offline, the same intent gives only the fields it carries, plus the internet toast.
		detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
		assertEquals(Arrays.asList("ORD1002", "Clean Wave Laundry", "10/Apr/2024", "Service delivered", "426.6", "50"),
				texts(detail.findViewById(android.R.id.content), R.id.txtOrderNumber, R.id.txtDryCleanerName,
						R.id.txtOrderDate, R.id.txtBookingStatusValue, R.id.txtTotalAmount, R.id.txtDiscountAmount));
		assertEquals(detail.getString(R.string.txt_internet), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cancelAfterConfirmationDropsThatPendingEditAndReloads() throws Exception {
		standIn.signIn(StandIn.CUSTOMER);
		// Each booking adds one pending order, ORD1003 and then ORD1004, and the list shows them
		// newest first.
		book(new int[] {1, 1, 2});
		book(new int[] {2, 1, 1});
		openHistory();
		assertEquals(Arrays.asList("ORD1004", "ORD1003", "ORD1002"), ids(tab("Pending")));

		online(false);
		// Offline, tapping cancel only shows a toast and opens no confirmation dialog.
		row(tab("Pending"), 1).findViewById(R.id.btn_cancel_order).performClick();
		assertEquals(home.getString(R.string.txt_internet), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
		online(true);

		// The negative button closes the dialog without cancelling, so the order is still pending
		// for the next tap on the same row.
		row(tab("Pending"), 1).findViewById(R.id.btn_cancel_order).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// A cancel that the server never answers says so.
		String address = Utility.BASE_URL;
		Utility.BASE_URL = "http://127.0.0.1:1/";
		// The toast count is taken before the tap, so the wait ends only on a new toast.
		int toasts = ShadowToast.shownToastCount();
		row(tab("Pending"), 1).findViewById(R.id.btn_cancel_order).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StandIn.waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals(home.getString(R.string.txt_internet), ShadowToast.getTextOfLatestToast());
		Utility.BASE_URL = address;
		// Marks ORD1004 as the order being edited, so cancelling the other order must leave the
		// mark and cancelling ORD1004 must clear it.
		Utils.saveStringPreferences("editOrderId", "ORD1004", home);
		cancel(1);
		assertEquals("Order ORD1003 cancelled", ShadowToast.getTextOfLatestToast());
		assertEquals("ORD1004", Utils.getStringPreference("editOrderId", home));
		// The cancelled order keeps its place under Pending but loses its cancel button.
		assertFalse(shown(row(tab("Pending"), 1), R.id.btn_cancel_order));

		cancel(0);
		assertEquals("Order ORD1004 cancelled", ShadowToast.getTextOfLatestToast());
		assertNull(Utils.getStringPreference("editOrderId", home));
	}

	@Test
	public void editSavesTheOrderOpensHomeAndTheNextBookingUpdatesIt() throws Exception {
		standIn.signIn(StandIn.CUSTOMER);
		book(new int[] {2, 1, 1});
		openHistory();
		row(tab("Pending"), 0).findViewById(R.id.btn_edit_order).performClick();
		// Edit records the order's display id and reopens home with isEditOrder set.
		assertEquals("ORD1003", Utils.getStringPreference("editOrderId", home));
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getBooleanExtra("isEditOrder", false));
		// This activity is built from the edit intent but not stored in home, which keeps pointing
		// at the earlier screen until the next openHistory.
		Robolectric.buildActivity(HomeActivity.class, intent).setup();

		// Two lines of cloth 1 with services 1 and 2: the booking updates ORD1003 instead of
		// adding an order, then clears the edit mark.
		book(new int[] {1, 1, 1}, new int[] {1, 2, 3});
		assertEquals(home.getString(R.string.txt_order_updated), ShadowToast.getTextOfLatestToast());
		assertNull(Utils.getStringPreference("editOrderId", home));
		openHistory();
		assertEquals(Arrays.asList("ORD1003", "ORD1002"), ids(tab("Pending")));
		ListView pending = tab("Pending");
		pending.performItemClick(row(pending, 0), 0, 3);
		OrderDetailActivity detail = detail(shadowOf(home).getNextStartedActivityForResult().intent);
		// Both lines share cloth 1, so there is one group with two services and 1+3=4 cloths.
		assertEquals(Arrays.asList("Men Shirts " + R.drawable.mens_cat, "  Dry Clean 60 x1", "  Wash & Iron 25 x3"),
				items(detail));
		assertEquals(Arrays.asList("2", "4"), texts(detail.findViewById(android.R.id.content), R.id.txtServiceNumber,
				R.id.txtTotalCloth));
	}

	@Test
	public void reviewOfDeliveredOrderPostsFeedbackOnceAndCancelOrUpLeave() throws Exception {
		standIn.signIn(StandIn.CUSTOMER);
		openHistory();
		// Row 0 is the delivered ORD1002, whose row shows the review button.
		row(tab("Pending"), 0).findViewById(R.id.btn_review).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		final ReportMisconductActivity review = Robolectric.buildActivity(ReportMisconductActivity.class, intent)
				.setup().get();
		assertEquals(Arrays.asList("ORD1002", "Clean Wave Laundry"), texts(review.findViewById(android.R.id.content),
				R.id.txtBookingIdValue, R.id.txtDryCleanerNameValue));
		Spinner subject = (Spinner) review.findViewById(R.id.spSubjectValue);
		assertEquals(5, subject.getCount());
		assertEquals("Service quality", subject.getSelectedItem());

		EditText comment = (EditText) review.findViewById(R.id.edtCommentValue);
		// An empty comment sets an error and keeps the screen open.
		review.findViewById(R.id.btnBookNow).performClick();
		assertTrue(comment.getError() != null);
		assertFalse(review.isFinishing());

		// Subject 2, two stars and a comment make a valid review, and the screen finishes once the
		// server accepts it.
		subject.setSelection(2);
		((RatingBar) review.findViewById(R.id.ratingBar)).setRating(2);
		comment.setText("Two shirts came back late");
		review.findViewById(R.id.btnBookNow).performClick();
		StandIn.waitFor(() -> review.isFinishing());
		assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());
		// the stand-in's mean rating of this cleaner: the 4 stars in its data and these 2
		assertEquals("3", cleanerRating());

		// A second review of the same order is refused by the server, and the screen stays open
		// until Cancel or Up is used.
		final ReportMisconductActivity again = Robolectric.buildActivity(ReportMisconductActivity.class, intent)
				.setup().get();
		((EditText) again.findViewById(R.id.edtCommentValue)).setText("Again");
		again.findViewById(R.id.btnBookNow).performClick();
		StandIn.waitFor(() -> "You have already reviewed this order".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());
		again.findViewById(R.id.btnCancel).performClick();
		assertTrue(again.isFinishing());
		ReportMisconductActivity up = Robolectric.buildActivity(ReportMisconductActivity.class, intent).setup().get();
		shadowOf(up).clickMenuItem(android.R.id.home);
		assertTrue(up.isFinishing());
	}

	/** Opens the drawer's Order History on a new home screen and waits until both tabs list orders. */
	void openHistory() throws Exception {
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ListView menu = (ListView) home.findViewById(R.id.listMenu);
		// Position and id 3 pick the fourth drawer entry; getChildAt counts only the rows
		// currently laid out.
		menu.performItemClick(menu.getChildAt(3), 3, 3);
		// The tab fragments appear later, so tab stays null until each has a view and each list
		// has an adapter.
		StandIn.waitFor(() -> tab("Pending") != null && tab("Pending").getAdapter() != null
				&& tab("Completed") != null && tab("Completed").getAdapter() != null);
	}

	ListView tab(String orderType) {
		// The history fragment is found by its TAG, and each child fragment's orderType argument
		// names its tab; null comes back when no tab of that type has a view.
		Fragment history = home.getSupportFragmentManager().findFragmentByTag(OrderHistoryListActivity.TAG);
		for (Fragment f : history.getChildFragmentManager().getFragments()) {
			if (orderType.equals(f.getArguments().getString("orderType")) && f.getView() != null) {
				return (ListView) f.getView().findViewById(R.id.listOrderHistory);
			}
		}
		return null;
	}

	static View row(ListView list, int position) {
		// Inflates a new row from the adapter with no view to reuse; the row is not attached to
		// the list.
		return list.getAdapter().getView(position, null, list);
	}

	static List<String> ids(ListView list) {
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			ids.add(text(row(list, i), R.id.txtTransactionId));
		}
		return ids;
	}

	static boolean shown(View view, int id) {
		// INVISIBLE and GONE both count as not shown.
		return view.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static List<String> texts(View view, int... ids) {
		List<String> texts = new ArrayList<>();
		for (int id : ids) {
			texts.add(text(view, id));
		}
		return texts;
	}

	/** Confirms the cancel of the pending tab's row and waits for the reloaded list to show it. */
	void cancel(int position) throws Exception {
		// The display id is taken before the click, so the wait can find the same order in the
		// reloaded list by id rather than by position.
		final String id = ids(tab("Pending")).get(position);
		row(tab("Pending"), position).findViewById(R.id.btn_cancel_order).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StandIn.waitFor(() -> "Cancelled".equals(((OrderHistoryModel) tab("Pending").getAdapter()
				.getItem(ids(tab("Pending")).indexOf(id))).getOrder_status()));
	}

	static OrderDetailActivity detail(Intent intent) throws Exception {
		final OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
		// The total cloth count is empty until the detail arrives, so a non-empty text means it
		// has loaded.
		StandIn.waitFor(() -> text(detail.findViewById(android.R.id.content), R.id.txtTotalCloth).length() > 0);
		return detail;
	}

	/** The detail's groups as "cloth icon" and their children as "  service price xquantity", by cloth. */
	static List<String> items(OrderDetailActivity detail) {
		ExpandableListView list = (ExpandableListView) detail.findViewById(R.id.listOderDetail);
		List<String> groups = new ArrayList<>();
		for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
			TextView heading = (TextView) list.getExpandableListAdapter().getGroupView(g, true, null, list)
					.findViewById(R.id.txtHeadingName);
			String group = heading.getText() + " "
					+ shadowOf(heading.getCompoundDrawables()[0]).getCreatedFromResId();
			for (int c = 0; c < list.getExpandableListAdapter().getChildrenCount(g); c++) {
				View child = list.getExpandableListAdapter().getChildView(g, c, false, null, list);
				// Children are joined with newlines under their group, so sorting whole group
				// strings keeps each service line under its cloth.
				group += "\n  " + text(child, R.id.txtOrderServiceName) + " " + text(child, R.id.edtOrderServicePrice)
						+ " x" + text(child, R.id.edtOrderServiceQuantity);
			}
			groups.add(group);
		}
		Collections.sort(groups);
		// Splitting at the newlines turns the sorted groups into one line per group and per
		// service, for example a cloth line followed by "  Dry Clean 120 x2".
		return Arrays.asList(String.join("\n", groups).split("\n"));
	}

	/** Books the cart lines {clothId, serviceId, quantity} with the first cleaner on the booking screen. */
	static void book(int[]... lines) throws Exception {
		// Cart lines go straight into the local cart table before the booking screen is opened.
		CartRepository cart = new CartRepository(StandIn.context());
		for (int[] line : lines) {
			AddToCartModel model = new AddToCartModel();
			model.setClothId(line[0]);
			model.setServiceId(line[1]);
			model.setCount(line[2]);
			cart.create(model);
		}
		DryCleanerData cleaner = new DryCleanerData();
		cleaner.setDryCleanerId(1);
		cleaner.setLaundryName("Clean Wave Laundry");
		cleaner.setShippingCharges("40");
		cleaner.setTotalPrice("100");
		cleaner.setEstimateDate("20-04-2024");
		cleaner.setAgencyId(101);
		// The cleaner travels as the dryCleanerObj extra, with only its id, name, charges, price,
		// estimate and agency set.
		final TransactionDetailActvity booking = Robolectric.buildActivity(TransactionDetailActvity.class,
				new Intent(StandIn.context(), TransactionDetailActvity.class).putExtra("dryCleanerObj", cleaner))
				.setup().get();
		// Book Now is pressed only after the tax field has been filled.
		StandIn.waitFor(() -> text(booking.findViewById(android.R.id.content), R.id.txtTaxPay).length() > 0);
		booking.findViewById(R.id.btnBookNow).performClick();
		StandIn.waitFor(() -> booking.isFinishing());
	}

	static OrderHistoryModel order(int id, String orderId, String status) {
		// Only the id, display id and status are set; every other field keeps its default.
		OrderHistoryModel order = new OrderHistoryModel();
		order.setOrder_id(id);
		order.setOrderDisplayId(orderId);
		order.setOrder_status(status);
		return order;
	}

	static void online(boolean online) {
		// Online installs a connected Wi-Fi network, and offline clears the active network to
		// null.
		shadowOf((ConnectivityManager) StandIn.context().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/** The first cleaner's rating as the stand-in answers a search for cleaners. */
	static String cleanerRating() throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL(Utility.BASE_URL + "drycleaner/find_drycleanr_id")
				.openConnection();
		http.setDoOutput(true);
		// Sends the access token saved by sign-in as a bearer token.
		http.setRequestProperty("Authorization", "Bearer " + Utils.getStringPreference("access_token",
				StandIn.context()));
		try (OutputStream out = http.getOutputStream()) {
			// Asks for cleaners in Pune for one line of cloth 1 with service 1.
			out.write("{\"userCity\":\"Pune\",\"dryCleanerParamsBeans\":[{\"clothId\":1,\"serviceId\":1,\"quantity\":1}]}"
					.getBytes("UTF-8"));
		}
		// The \A delimiter matches only at the start of input, so next() returns the whole
		// response body.
		String answer = new Scanner(http.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		return new JSONObject(answer).getJSONArray("list").getJSONObject(0).getString("rating");
	}
}
