package com.lanvavex.utility;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;

/**
 * Hands the repositories the app's DatabaseHelper. OpenHelperManager keeps one shared helper, so
 * every repository works on the same lanvaVex.db connection.
 */
public class DatabaseManager {

	public DatabaseHelper getHelper(Context context) {
		return OpenHelperManager.getHelper(context, DatabaseHelper.class);
	}
}
