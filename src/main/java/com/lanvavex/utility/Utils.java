package com.lanvavex.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnerix.activity.R;

/**
 * Some additional common methods that are not available in the Android SDK but
 * useful nevertheless...
 * 
 */
public class Utils {

	public static String CLOTH_URL = Utility.BASE_URL + Common.GET_ALL_CLOTH_LIST;
	/**
	 * Sets the badge count on the given icon.
	 * 
	 * @param context
	 *            The context used to create the badge drawable.
	 * @param icon
	 *            The icon to place the badge on.
	 * @param count
	 *            The badge count to display.
	 */
	public static void setBadgeCount(Context context, LayerDrawable icon,
			int count) {

		Drawable reuse = icon.findDrawableByLayerId(R.id.ic_badge);
		BadgeDrawable badge;

		// Reuse drawable if possible
		if (reuse != null && reuse instanceof BadgeDrawable) {
			badge = (BadgeDrawable) reuse;
		} else {
			badge = new BadgeDrawable(context);
		}

		badge.setCount(count);
		icon.mutate();
		icon.setDrawableByLayerId(R.id.ic_badge, badge);
	}

	/**
	 * Check & return network availability status.
	 * 
	 * @param mContext
	 *            Context to get reference
	 */
	public static boolean isInternetOn(Context mContext) {
		// get Connectivity Manager object to check connection
		ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Check for network connections
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Save string value in shared_preference.
	 * 
	 * @param key
	 *            Preference key to identify value
	 * @param value
	 *            Value need to store in preference
	 * @param context
	 *            Context to get reference
	 */
	public static void saveStringPreferences(String key, String value,
			Context context) {

		// getting sharedPreference
		SharedPreferences mSharedPreference = PreferenceManager
				.getDefaultSharedPreferences(context);

		// put values in Editor to store
		SharedPreferences.Editor editor = mSharedPreference.edit();
		editor.putString(key, value);

		// commit at the end.
		editor.commit();
	}

	/**
	 * get string preference value.
	 * 
	 * @param key
	 *            Preference key
	 * @param context
	 *            context to get reference
	 */
	public static String getStringPreference(String key, Context context) {

		// Get SharedPrefrence reference
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);

		// return stored value else default
		return preferences.getString(key, null);
	}

	/**
	 * Save boolean value in shared_preference.
	 * 
	 * @param key
	 *            Preference key to identify value
	 * @param value
	 *            Value need to store in preference
	 * @param context
	 *            Context to get reference
	 */
	public static void saveBooleanPreferences(String key, boolean value,
			Context context) {

		// getting sharedPreference
		SharedPreferences mSharedPreference = PreferenceManager
				.getDefaultSharedPreferences(context);

		// put values in Editor to store
		SharedPreferences.Editor editor = mSharedPreference.edit();
		editor.putBoolean(key, value);

		// commit at the end.
		editor.commit();
	}

	/**
	 * get boolean preference value.
	 * 
	 * @param key
	 *            Preference key
	 * @param context
	 *            context to get reference
	 */
	public static boolean getBooleanPreference(String key, Context context) {

		// Get SharedPrefrence reference
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);

		// return stored value else default
		return preferences.getBoolean(key, false);
	}

	public static void showCustumToast(String s, Context c) {
		Toast t = Toast.makeText(c, s, Toast.LENGTH_SHORT);

		View toastView = t.getView();
		toastView.setBackground(c.getResources().getDrawable(R.drawable.toast_background));

		TextView toastMessage = (TextView) toastView.findViewById(android.R.id.message);
		toastMessage.setTextSize(16);
		toastMessage.setTextColor(Color.WHITE);
		toastMessage.setGravity(Gravity.CENTER);

		t.show();
	}
}
