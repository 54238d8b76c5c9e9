package pushnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.dalnerix.activity.CommonUtilities;
import com.dalnerix.activity.HomeActivity;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

	@Test
	public void messageShowsNotificationThatOpensHome() {
		Context context = RuntimeEnvironment.getApplication();
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Your order ORD1001 is ready");
		Robolectric.buildIntentService(GcmIntentService.class, message).create().handleIntent();

		List<Notification> shown = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, shown.size());
		Notification notification = shown.get(0);
		assertEquals("Your order ORD1001 is ready", notification.extras.getString(Notification.EXTRA_TEXT));
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(HomeActivity.class.getName(), tap.getComponent().getClassName());
		assertNotNull(context.getPackageManager().resolveActivity(tap, 0));
	}

	@Test
	public void displayMessageBroadcastsTheText() {
		final List<String> received = new ArrayList<>();
		Context context = RuntimeEnvironment.getApplication();
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				received.add(intent.getStringExtra(CommonUtilities.EXTRA_MESSAGE));
			}
		}, new IntentFilter(CommonUtilities.DISPLAY_MESSAGE_ACTION));
		CommonUtilities.displayMessage(context, "Order booked");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[Order booked]", received.toString());
	}
}
