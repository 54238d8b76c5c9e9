/*
 * Holds shared string keys and labels, mostly camelCase field names, plus a few static fields that
 * are not final and hold state for the whole process.
 */
package com.lanvavex.utility;

public class Constants {

	public static final String PLATFORM = "platform";

	public static final String ARRAY = "array";

	public static final String CITY = "city";

	public static final String CITY_ID = "cityId";

	public static final String STATE = "state";

	public static final String STATE_ID = "stateId";

	public static final String REGISTRATION_ID = "regId";

	public static final String ORDER_ID = "orderId";

	public static final String GENDER = "gender";

	public static final String USER_CITY = "userCity";

	/**
	 * This has the same value as CITY_ID, so both constants address the same entry in any map,
	 * bundle or JSON object they key.
	 */
	public static final String USER_CITY_ID = "cityId";

	public static final String CLOTH_ID = "clothId";

	public static final String CLOTH_CATEGORY_ID = "clothCategoryId";

	public static final String CLOTH_NAME = "clothName";

	public static final String CLOTH_IMAGE = "clothImage";

	public static final String QUANTITY = "quantity";

	public static final String SERVICE_ID = "serviceId";

	public static final String DISCOUNT = "discount";

	public static final String NORMAL_PRICE = "normalPrice";

	public static final String SERVICE_TAX = "serviceTax";

	public static final String PRICE_PER_CLOTH_LIST = "pricePerCloth";

	public static final String TOTAL_QUOTE_PER_SERVICE = "totalQuotePerService";

	/**
	 * This flag is not final, so any code can set and read it for the whole process; it starts as
	 * false again whenever the process restarts.
	 */
	public static boolean isProfileUpdated = false;

	public static final String USER_ID = "userId";

	public static final String LOGIN_BEAN = "loginBean";

	public static final String IS_LOGGED_IN = "isLoggedIn";

	public static final String IS_REGISTERED = "isRegistered";

	public static final String SMS_ORIGIN = "SKYCLR";

	public static final String NAME = "name";

	public static final String MESSAGE = "message";

	public static final String STATUS = "status";

	public static final String PASSWORD = "password";

	public static final String USER_NAME = "username";

	public static final String GRANT_TYPE = "grant_type";

	public static final String EMAIL = "email";

	public static final String MAC_ADDRESS = "macAddress";

	public static final String ADDRESS = "address";

	public static final String CONTACT = "contact";

	public static final String CREATE_BY = "createBy";

	/**
	 * Unlike the camelCase keys around them, this value and DRYCLEAN are display-style labels
	 * containing spaces, and here an ampersand.
	 */
	public static final String WASH_IRON = "Wash & Iron";

	public static final String DRYCLEAN = "Dry Clean";

	public static final String OTP_DELIMITER = ":"; 

	public static final String LATITUDE = "latitude";

	public static final String LONGITUDE = "longitude";

	public static final String DRYCLEANER_PARAM_LIST = "dryCleanerParamsBeans";

	public static final String LIST = "list";

	public static final String LANDMARK_ADDRESS = "landmarkAddress";

	/**
	 * Unlike most fields here, this key is not final, so any code can reassign it; DATA below is
	 * the same.
	 */
	public static String EDIT_ORDER_ID = "editOrderId";

	public static final String IS_EDIT_ORDER = "isEditOrder";

	public static String DATA = "data";
}
