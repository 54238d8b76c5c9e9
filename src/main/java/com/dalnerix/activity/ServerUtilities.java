package com.dalnerix.activity;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;
import com.lanvavex.utility.Utility;

/**
 * The app's Application: reads the server address setting at start and holds the shared
 * analytics Tracker.
 */
public class ServerUtilities extends Application {

	private Tracker mTracker;

	@Override
	public void onCreate() {
		super.onCreate();
		Utility.BASE_URL = getString(R.string.server_address) + "skycleanerrest/";
	}

	synchronized public Tracker getDefaultTracker() {
		if (mTracker == null) {
			mTracker = new Tracker();
		}
		return mTracker;
	}
}
