/*
 * Checks the order history screen against the StandIn server. With user id 1 stored, it waits for
 * the fetched list and finds the delivered order. It opens that order's detail for a result and
 * expects a fresh fetch when the detail returns. It then checks the header back button, and that
 * an offline start lists the orders kept from the first fetch at once. The second test stores no
 * user id and expects the server's message, the screen's own toast and no adapter.
 */
package com.dalnerix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvavex.model.OrderHistoryModel;

@RunWith(RobolectricTestRunner.class)
public class SingleListOrderHistoryTest {

	@Rule
	public StandIn standIn = new StandIn();

	@Test
	public void postsFormRequestStoresAndListsOrdersOpensDetailAndRefreshes() throws Exception {
		// The screen reads user_id from the lanvaVexPref preferences; the test expects two orders
		// for user 1.
		StandIn.context().getSharedPreferences("lanvaVexPref", Context.MODE_PRIVATE).edit().putInt("user_id", 1).commit();
		final OrderHistoryActivity history = Robolectric.buildActivity(OrderHistoryActivity.class).setup().get();
		final ListView list = (ListView) history.findViewById(R.id.listOrderHistory);
		StandIn.waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		// Row order is not asserted, so the index of ORD1002 is found: 0 if it comes first,
		// otherwise 1.
		int delivered = "ORD1002".equals(((OrderHistoryModel) list.getAdapter().getItem(0)).getOrderDisplayId()) ? 0 : 1;
		TextView status = (TextView) list.getAdapter().getView(delivered, null, list).findViewById(R.id.txtOrderStatus);
		assertEquals("Service delivered", status.getText().toString());

		// A row opens its detail; the list is fetched again when the detail closes.
		list.performItemClick(list.getAdapter().getView(delivered, null, list), delivered, 0);
		IntentForResult detail = shadowOf(history).getNextStartedActivityForResult();
		assertEquals(OrderDetailActivity.class.getName(), detail.intent.getComponent().getClassName());
		// The detail must be started for a result with request code 131 and carry the whole order
		// model as a serializable extra.
		assertEquals(131, detail.requestCode);
		assertEquals("ORD1002", ((OrderHistoryModel) detail.intent.getSerializableExtra("orderModel")).getOrderDisplayId());
		final ListAdapter before = list.getAdapter();
		shadowOf(history).receiveResult(detail.intent, Activity.RESULT_OK, null);
		// The wait compares by identity, so it ends only when a new adapter has been set, proving
		// the list was fetched again.
		StandIn.waitFor(() -> list.getAdapter() != before);
		assertEquals(2, list.getAdapter().getCount());

		// The header button goes back.
		history.getSupportActionBar().getCustomView().findViewById(R.id.btnToggel).performClick();
		assertTrue(history.isFinishing());

		// Offline, the stored orders are listed without a request.
		shadowOf((ConnectivityManager) history.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ListView offline = (ListView) Robolectric.buildActivity(OrderHistoryActivity.class).setup().get().findViewById(R.id.listOrderHistory);
		assertEquals(2, offline.getAdapter().getCount());
	}

	@Test
	public void unknownUserShowsTheServerMessage() throws Exception {
		final OrderHistoryActivity history = Robolectric.buildActivity(OrderHistoryActivity.class).setup().get();
		// The wait ends once a toast with the server's text has shown; the latest toast is then
		// the screen's title_section3 string, and no adapter was set.
		StandIn.waitFor(() -> ShadowToast.showedToast("User not found"));
		assertEquals(history.getString(R.string.title_section3), ShadowToast.getTextOfLatestToast());
		assertEquals(null, ((ListView) history.findViewById(R.id.listOrderHistory)).getAdapter());
	}
}
