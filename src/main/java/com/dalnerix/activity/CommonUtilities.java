package com.dalnerix.activity;

import android.content.Context;
import android.content.Intent;

/**
 * Constants shared by the GCM message code, plus a helper that broadcasts text to the UI.
 */
public final class CommonUtilities {

	// Google project id
	public static final String GOOGLE_SENDER_ID = "YOUR_GCM_SENDER_ID";

	/**
	 * Tag used on log messages.
	 */
	public static final String TAG = "GCM Message";

	public static final String DISPLAY_MESSAGE_ACTION = "com.dalnerix.activity.DISPLAY_MESSAGE";

	public static final String EXTRA_MESSAGE = "message";

	/**
	 * Notifies UI to display a message.
	 * 
	 * @param context
	 *            application's context.
	 * @param message
	 *            message to be displayed.
	 */
	public static void displayMessage(Context context, String message) {
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtra(EXTRA_MESSAGE, message);
		// Any receiver registered for DISPLAY_MESSAGE_ACTION gets the text under the EXTRA_MESSAGE
		// key.
		context.sendBroadcast(intent);
	}
}
