/*
 * Receives GCM push messages and turns each one's "message" extra into a high-priority,
 * auto-cancelling notification that reopens HomeActivity. Every callback stores its context in
 * mContext. showNotification then uses that context for the notification manager, the pending
 * intent and the resources, so it depends on a callback having run first. numMessage counts the
 * notifications shown by this service instance and supplies the number displayed on each one.
 */
package pushnotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import com.google.android.gcm.GCMBaseIntentService;
import com.dalnerix.activity.HomeActivity;
import com.dalnerix.activity.R;

public class GcmIntentService extends GCMBaseIntentService {

    public static final int NOTIFICATION_ID = 1;
    public static final String TAG = "GCM Demo";
    /**
     * Incremented before each use, so the first notification shows 1; the count lasts only as long
     * as this service instance.
     */
    private int numMessage=0;
    Context mContext;
    
    public GcmIntentService() {
        super("GcmIntService");
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        mContext = context;
        // Any exception while reading the extra or building the notification is printed and
        // swallowed, so one bad message does not stop the service.
        try {
            String message = intent.getStringExtra("message");
            showNotification(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }    
    
    @Override
    protected void onError(Context context, String errorId) {
        mContext = context;
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        mContext = context;
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        mContext = context;
    }

    /**
     * Create a notification to inform the user that server has sent a message.
     */
    public void showNotification(String contextText){

        NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(this, HomeActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a running HomeActivity and removes activities above it,
        // instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |  Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, whose extras are replaced by the latest intent.
        PendingIntent pi = PendingIntent.getActivity(mContext,0, intent,PendingIntent.FLAG_UPDATE_CURRENT);
        Bitmap picture = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.notification_icon);

		// Current time as id, so each message gets its own notification
		int notificationId = (int) System.currentTimeMillis();
		// BigTextStyle shows the whole message when the notification is expanded, while
		// setContentText gives the single collapsed line.
		Notification notification  = new NotificationCompat.Builder(mContext)
				.setSmallIcon(R.drawable.notification_icon_small)
				.setLargeIcon(picture)
				.setContentTitle("SkyCleaner")
				.setContentText(contextText)
				.setContentIntent(pi)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(contextText))
				.setPriority(NotificationCompat.PRIORITY_HIGH)
				.setAutoCancel(true)
				.setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
				.setNumber(++numMessage)
				.build();
        // The id holds only the low 32 bits of the millisecond clock and may be negative; posting
        // with an id already in use would replace that notification.
        nm.notify(notificationId, notification);
    }
}
