package com.lanvavex.utility;

public class Utility {

	public static String  BASE_URL = "http://203.0.113.10:8080/skycleanerrest/";

}
