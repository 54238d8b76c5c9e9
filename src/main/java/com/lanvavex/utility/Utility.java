/*
 * Holds the server root that Utils prefixes to Common's endpoint paths.
 */
package com.lanvavex.utility;

public class Utility {

	public static String  BASE_URL = "http://203.0.113.10:8080/skycleanerrest/";

	public static String TAG_GET_ALL_CLOTH_LIST = Common.GET_ALL_CLOTH_LIST;

}
