package com.lanvavex.utility;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

public class StatusCheckerUtility {

	// The app's font, loaded from the assets once and shared by every caller.
	private static Typeface typeface;

	/**
	 * True when the device has an active network that is connected. It says nothing about whether
	 * the server can be reached.
	 */
	public static boolean isConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	/**
	 * Sets the app's font, the asset Titillium-Regular.otf, on the given view.
	 */
	public static void setTypeFace(TextView textView, Context context) {
		if (typeface == null) {
			typeface = Typeface.createFromAsset(context.getAssets(), "Titillium-Regular.otf");
		}
		textView.setTypeface(typeface);
	}
}
