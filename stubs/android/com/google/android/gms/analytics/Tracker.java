/*
 * Stand-in for Google Analytics' Tracker, which cannot be had beside play-services-basement 17.
 * It sends nothing anywhere: each hit is only written to the log.
 */
package com.google.android.gms.analytics;

import java.util.Map;

import android.util.Log;

public class Tracker {

	public void send(Map<String, String> params) {
		Log.d("Tracker", String.valueOf(params));
	}
}
