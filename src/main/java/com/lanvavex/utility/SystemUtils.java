/*
 * Reformats a day-month-year string with dashes into day, full month name and year; null or
 * unparsable input returns an empty string rather than throwing.
 */
package com.lanvavex.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SystemUtils {

	private static final String DATE_FORMATE = "dd MMMM yyyy";

	private static final String DATE_FORMATE_WITHOUT_TIME = "dd-MM-yyyy";

	public static String formatDate(String date) {

		String strDate = "";

		if (date != null) {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					DATE_FORMATE_WITHOUT_TIME);

			Date formatedDate = null;
			try {
				formatedDate = simpleDateFormat.parse(date);
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			if (formatedDate != null) {

				SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMATE);

				// The month name follows the default locale, since neither formatter is given one.
				strDate = dateFormat.format(formatedDate);
			}
		}
		return strDate;
	}
}
