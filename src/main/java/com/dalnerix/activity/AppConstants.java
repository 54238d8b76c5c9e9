package com.dalnerix.activity;

import com.lanvavex.utility.Utility;

/**
 * Server addresses of the older background tasks: the same server-address setting as
 * Utility.BASE_URL.
 */
public class AppConstants {

	public static class BaseURL {
		public static String BASE_URL = Utility.BASE_URL;
	}
}
