package com.lanvavex.utility;

import android.util.Patterns;
import android.widget.EditText;

import java.util.regex.Pattern;

/**
 * Field checks for the forms. Each returns whether the field holds a valid value, puts an error on
 * the field when it does not and clears the error when it does.
 *
 * The plain checks run while the user types, so they leave an empty field without an error. The
 * OnClick checks run on submit and mark an empty required field as required.
 */
public class Validation {

	private static final String REQUIRED_MSG = "Required";
	private static final String PHONE_MSG = "Invalid mobile number";
	private static final String PHONE_LENGTH_MSG = "Mobile number must have at least 10 digits";
	private static final String NAME_MSG = "Only letters allowed";
	private static final String EMAIL_MSG = "Invalid email address";

	// Digits with an optional leading +, at most 13 digits (e.g. +91 and a 10-digit number).
	private static final Pattern PHONE_PATTERN = Pattern.compile("\\+?[0-9]{1,13}");

	private static final Pattern NAME_PATTERN = Pattern.compile("[\\p{L} ]+");

	private static final int PHONE_MIN_DIGITS = 10;

	public static boolean hasText(EditText editText) {
		String text = editText.getText().toString().trim();
		editText.setError(null);
		if (text.length() == 0) {
			editText.setError(REQUIRED_MSG);
			return false;
		}
		return true;
	}

	public static boolean isValidPhoneNo(EditText editText, boolean required) {
		return isValid(editText, PHONE_PATTERN, PHONE_MSG, required, false);
	}

	public static boolean isValidPhoneNoOnClick(EditText editText, boolean required) {
		return isValid(editText, PHONE_PATTERN, PHONE_MSG, required, true);
	}

	/**
	 * The length rule that goes with the format check: at least 10 digits.
	 */
	public static boolean checkPhoneNo(EditText editText) {
		String digits = editText.getText().toString().replaceAll("[^0-9]", "");
		if (digits.length() < PHONE_MIN_DIGITS) {
			editText.setError(PHONE_LENGTH_MSG);
			return false;
		}
		return true;
	}

	public static boolean isFirstName(EditText editText, boolean required) {
		return isValid(editText, NAME_PATTERN, NAME_MSG, required, false);
	}

	public static boolean isValidFirstNameOnClick(EditText editText, boolean required) {
		return isValid(editText, NAME_PATTERN, NAME_MSG, required, true);
	}

	public static boolean isEmailAddress(EditText editText, boolean required) {
		return isValid(editText, Patterns.EMAIL_ADDRESS, EMAIL_MSG, required, false);
	}

	public static boolean isEmailAddressOnClick(EditText editText, boolean required) {
		return isValid(editText, Patterns.EMAIL_ADDRESS, EMAIL_MSG, required, true);
	}

	/**
	 * An empty field is valid only when it is not required; only a check on submit marks it. A
	 * non-empty field must match the pattern as a whole.
	 */
	private static boolean isValid(EditText editText, Pattern pattern, String errMsg,
			boolean required, boolean onClick) {
		String text = editText.getText().toString().trim();
		editText.setError(null);
		if (text.length() == 0) {
			if (required && onClick) {
				editText.setError(REQUIRED_MSG);
			}
			return !required;
		}
		if (!pattern.matcher(text).matches()) {
			editText.setError(errMsg);
			return false;
		}
		return true;
	}
}
