/*
 * Holds relative REST endpoint paths and request parameter names that are joined to the server
 * root in Utility, as Utils does for the cloth list. Paths ending in '=' expect the caller to
 * append the parameter value directly.
 */
package com.lanvavex.utility;

public class Common {

	public static final String STATE_LIST = "location/get_all_active_state";

	public static final String CITY_LIST = "location/get_all_active_city?stateId=";

	public static final String PLATFORM = "platform";

	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	/**
	 * This starts with '&', so it can only follow a URL that already has a query string, such as
	 * GET_DISCOUNT after its userId value.
	 */
	public static final String COUPAN_CODE = "&couponCode=";

	public static final String OATH_TOKEN = "oauth/token";

	public static final String REGISTER_USER = "register/registration";

	public static final String ACCESS_TOKEN = "access_token";

	/**
	 * This value and GET_USER_INFO end in '/', so a path segment is appended after them rather
	 * than a query value.
	 */
	public static final String LOGIN_CALL = "login/user/";

	public static final String GCM_REGISTRATION = "user/register_users_device";

	public static final String GET_ALL_CLOTH_LIST = "clothlist/get_all_clothlist";

	public static final String GET_USER_INFO = "login/getUserInfo/";

	public static final String GET_EDIT_ORDER_DETAIL = "order/order_by_orderid?orderId=";

	public static final String CANCEL_ORDER_BY_ID = "order/cancle_order_by_id";

	public static final String GET_ORDER_HISTORY_CALL = "order/order_detail_by_id?userId=";

	public static final String GET_ORDER_DETAIL_CALL = "order/order_detail_by_orderid?orderId=";

	public static final String BOOK_ORDER = "order/book_order";

	public static final String ADD_FEEDBACK = "feedback/add_feedback";

	public static final String SERVICE_TAX = "servicetax/service_tax";

	public static final String FIND_DRYCLEANERS_LIST = "drycleaner/find_drycleanr_id";

	public static final String GET_DRYCLEANER_DETAIL = "drycleaner/get_all_drycleaner_details?drycleanerId=";

	public static final String GET_DISCOUNT = "discount_with_coupan/coupon_discount?userId=";
}
