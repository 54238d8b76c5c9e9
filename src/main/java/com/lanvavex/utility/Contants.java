package com.lanvavex.utility;

public class Contants {

	public static boolean isProfileUpdated = false;

	public static final String WASH_IRON = "Wash & Iron";

	public static final String DRYCLEAN = "Dry Clean";

	public static String EDIT_ORDER_ID = "editOrderId";

	public static final String IS_EDIT_ORDER = "isEditOrder";

}
