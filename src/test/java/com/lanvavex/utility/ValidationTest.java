package com.lanvavex.utility;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ValidationTest {

	@Test
	public void phoneNumbers() {
		EditText valid = field("9876543210");
		assertTrue(Validation.isValidPhoneNoOnClick(valid, true) && Validation.checkPhoneNo(valid));
		assertNull(valid.getError());
		assertTrue(Validation.isValidPhoneNo(field("+919876543210"), true));

		EditText letters = field("98765abc10");
		assertFalse(Validation.isValidPhoneNoOnClick(letters, true));
		assertNotNull(letters.getError());

		// The format is fine, the length is not.
		EditText tooShort = field("98765");
		assertTrue(Validation.isValidPhoneNoOnClick(tooShort, true));
		assertFalse(Validation.checkPhoneNo(tooShort));
		assertNotNull(tooShort.getError());
	}

	@Test
	public void names() {
		EditText valid = field("Asha Rao");
		assertTrue(Validation.isValidFirstNameOnClick(valid, true));
		assertNull(valid.getError());

		EditText digits = field("Asha1");
		assertFalse(Validation.isFirstName(digits, true));
		assertNotNull(digits.getError());
	}

	@Test
	public void emails() {
		EditText valid = field("asha@example.com");
		assertTrue(Validation.isEmailAddressOnClick(valid, true));
		assertNull(valid.getError());

		EditText noDomain = field("asha@");
		assertFalse(Validation.isEmailAddress(noDomain, true));
		assertNotNull(noDomain.getError());
	}

	@Test
	public void emptyFields() {
		EditText blank = field("   ");
		assertFalse(Validation.hasText(blank));
		assertEquals("Required", blank.getError().toString());

		// On submit an empty required field is marked; while typing it is not.
		EditText submitted = field("");
		assertFalse(Validation.isEmailAddressOnClick(submitted, true));
		assertEquals("Required", submitted.getError().toString());
		EditText typing = field("");
		assertFalse(Validation.isFirstName(typing, true));
		assertNull(typing.getError());

		assertTrue(Validation.isEmailAddressOnClick(field(""), false));
	}

	@Test
	public void validValueClearsAnEarlierError() {
		EditText mobile = field("98");
		Validation.checkPhoneNo(mobile);
		mobile.setText("9876543210");
		assertTrue(Validation.isValidPhoneNoOnClick(mobile, true));
		assertNull(mobile.getError());
	}

	private static EditText field(String text) {
		EditText editText = new EditText(RuntimeEnvironment.getApplication());
		editText.setText(text);
		return editText;
	}
}
