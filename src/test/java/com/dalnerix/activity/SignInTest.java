package com.dalnerix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.lanvavex.utility.Utils;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	@Rule
	public StandIn standIn = new StandIn();

	@Test
	public void knownCustomerSignsInWithPrintedCodeAndLandsOnHome() throws Exception {
		CheckOtpActivity otp = standIn.signIn(StandIn.CUSTOMER);
		Intent next = shadowOf(otp).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertTrue(Utils.getStringPreference("access_token", otp) != null);
		assertEquals("1", Utils.getStringPreference("userId", otp));
		assertTrue(PreferenceManager.getDefaultSharedPreferences(otp).getBoolean("isRegistered", false));
	}
}
