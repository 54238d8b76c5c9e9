/*
 * Drives the login screen and the code screen under Robolectric, with location, geocoder,
 * connectivity and toasts shadowed. Tests share state through preferences read with Utils, the
 * geocoder shadow's static results, the shadowed system services, and the server's last code per
 * number, reached through the StandIn rule. openLogin gives a screen whose location permission has
 * been answered, and requestCode types the number and taps Login, so each scenario starts from a
 * freshly built activity.
 */
package com.dalnerix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Collections;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.lanvavex.model.CityModel;
import com.lanvavex.repository.CityRepository;
import com.lanvavex.utility.GPSTrackerTest;
import com.lanvavex.utility.Utils;

/**
 * Every test here runs with the geocoder shadow, whose static results geocodesTo sets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GPSTrackerTest.ShadowGeocoderResults.class)
public class LoginTest {

	@Rule
	public StandIn standIn = new StandIn();

	/** The login screen after the location permission was answered, as the system does. */
	private LoginActivityForUser openLogin() {
		LoginActivityForUser login = Robolectric.buildActivity(LoginActivityForUser.class).setup().get();
		// The grant is recorded before the callback runs, so a permission check made inside
		// onRequestPermissionsResult finds it granted; 123 is the request code passed with it.
		shadowOf(login.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		login.onRequestPermissionsResult(123, new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
				new int[] { PackageManager.PERMISSION_GRANTED });
		return login;
	}

	private static void geocodesTo(String city, double latitude, double longitude) {
		Address address = new Address(Locale.getDefault());
		address.setLocality(city);
		address.setLatitude(latitude);
		address.setLongitude(longitude);
		// The field is static, so the address outlives the test; tests that read a geocoded city
		// set it first.
		GPSTrackerTest.ShadowGeocoderResults.results = Collections.singletonList(address);
	}

	@Test
	public void deviceLocationGivesTheCity() throws Exception {
		LocationManager locationManager = (LocationManager) StandIn.context().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(18.52);
		fix.setLongitude(73.85);
		shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		geocodesTo("Pune", 18.52, 73.85);

		LoginActivityForUser login = openLogin();
		// The condition is already true, so nothing is awaited beyond what waitFor does before its
		// first check.
		StandIn.waitFor(() -> true);

		Spinner spinner = (Spinner) login.findViewById(R.id.spinnerCity);
		// The list holds a single entry, the geocoded city, not the list of cities.
		assertEquals(1, spinner.getAdapter().getCount());
		assertEquals("Pune", ((CityModel) spinner.getSelectedItem()).getCityName());
		// The city is saved lower-cased while the spinner shows it capitalized, and the fix's
		// coordinates are saved as strings such as 18.52.
		assertEquals("pune", Utils.getStringPreference("userCity", login));
		assertEquals("18.52", Utils.getStringPreference("latitude", login));
		assertEquals("73.85", Utils.getStringPreference("longitude", login));
	}

	@Test
	public void withoutLocationTheActiveCitiesComeFromTheServerAndTheChoiceIsSaved() throws Exception {
		geocodesTo("Mumbai", 19.07, 72.87);
		final LoginActivityForUser login = openLogin();
		final Spinner spinner = (Spinner) login.findViewById(R.id.spinnerCity);
		// No GPS fix is set here, so the spinner fills from the server's list; the count of two is
		// awaited because it arrives asynchronously.
		StandIn.waitFor(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() == 2);
		// The fetched cities are also kept in the local city table under state id 1.
		assertEquals(2, new CityRepository(login).getAllByStateId(1).size());

		// Choosing position 1 saves that city, and the saved coordinates 19.07 and 72.87 are the
		// ones geocodesTo set at the top.
		spinner.setSelection(1);
		StandIn.waitFor(() -> "mumbai".equals(Utils.getStringPreference("userCity", login)));
		assertEquals("2", Utils.getStringPreference("cityId", login));
		assertEquals("19.07", Utils.getStringPreference("latitude", login));
		assertEquals("72.87", Utils.getStringPreference("longitude", login));
	}

	@Test
	public void offlineTheCityListAsksForTheInternet() {
		ConnectivityManager connectivity = (ConnectivityManager) StandIn.context().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is read as offline.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		openLogin();
		// There is no wait here, because the toast is already the latest one once setup returns.
		assertEquals(StandIn.context().getString(R.string.txt_internet), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void termsOpenAndCloseByUpAndBack() {
		LoginActivityForUser login = Robolectric.buildActivity(LoginActivityForUser.class).setup().get();
		// getNextStartedActivity removes the intent it returns, so the next call yields the terms
		// screen.
		shadowOf(login).getNextStartedActivity(); // the location permission request
		login.findViewById(R.id.id_terms).performClick();
		Intent terms = shadowOf(login).getNextStartedActivity();
		assertEquals(TermsAndCondition.class.getName(), terms.getComponent().getClassName());

		TermsAndCondition screen = Robolectric.buildActivity(TermsAndCondition.class, terms).setup().get();
		assertEquals("file:///android_asset/terms_of_use.html",
				shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl());
		// The Up item is handled and finishes the screen; a second instance then checks the back
		// key the same way.
		assertTrue(screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
		assertTrue(screen.isFinishing());

		TermsAndCondition again = Robolectric.buildActivity(TermsAndCondition.class, terms).setup().get();
		again.onBackPressed();
		assertTrue(again.isFinishing());
	}

	/** Types the number, ticks the box when asked, and taps Login. */
	private LoginActivityForUser requestCode(String mobile, boolean acceptTerms) {
		LoginActivityForUser login = Robolectric.buildActivity(LoginActivityForUser.class).setup().get();
		shadowOf(login).getNextStartedActivity(); // the location permission request
		((EditText) login.findViewById(R.id.edtUserId)).setText(mobile);
		if (acceptTerms) {
			// performClick toggles the box, so it is clicked only when the terms should end up
			// accepted.
			login.findViewById(R.id.id_chk_box).performClick();
		}
		login.findViewById(R.id.btnLogin).performClick();
		return login;
	}

	@Test
	public void loginCodeRequestChecksInTheirOrder() {
		// Five digits, with the box ticked and a network present, give the invalid-number message.
		requestCode("98765", true);
		assertEquals(StandIn.context().getString(R.string.invalid_number), ShadowToast.getTextOfLatestToast());

		// A valid number with the box unticked gives the terms message instead.
		requestCode(StandIn.CUSTOMER, false);
		assertEquals(StandIn.context().getString(R.string.pls_accept_terms), ShadowToast.getTextOfLatestToast());

		ConnectivityManager connectivity = (ConnectivityManager) StandIn.context().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		// Offline with the box still unticked, the latest toast is the internet message, and the
		// server holds no code for the number.
		requestCode(StandIn.CUSTOMER, false);
		assertEquals(StandIn.context().getString(R.string.txt_internet), ShadowToast.getTextOfLatestToast());
		assertNull(standIn.server.lastCode(StandIn.CUSTOMER));
	}

	@Test
	public void loginCodeIsSentAndTheCodeScreenOpens() throws Exception {
		// Ten digits with the terms accepted: the request reaches the server, which records a code
		// for this number.
		final LoginActivityForUser login = requestCode("9123456789", true);
		// The username preference is set on success and stays null after a refusal (see the next
		// test), so it marks when the request is done.
		StandIn.waitFor(() -> Utils.getStringPreference("username", login) != null);
		assertEquals(CheckOtpActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals("9123456789", Utils.getStringPreference("username", login));
		assertTrue(standIn.server.lastCode("9123456789") != null);
		assertFalse(login.findViewById(R.id.btnLogin).isEnabled());
	}

	@Test
	public void refusedNumberShowsTheServersMessageAndEnablesLoginAgain() throws Exception {
		// Ten letters get past the local checks, but the server refuses them: Login is enabled
		// again, no screen opens, a non-empty message is toasted, and no username is saved.
		final LoginActivityForUser login = requestCode("abcdefghij", true);
		final Button button = (Button) login.findViewById(R.id.btnLogin);
		StandIn.waitFor(() -> button.isEnabled());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
		assertNull(Utils.getStringPreference("username", login));
	}

	@Test
	public void emptyOrWrongCodeStaysOnTheCodeScreen() throws Exception {
		Utils.saveStringPreferences("username", StandIn.CUSTOMER, StandIn.context());
		requestCode(StandIn.CUSTOMER, true);
		StandIn.waitFor(() -> standIn.server.lastCode(StandIn.CUSTOMER) != null);
		final CheckOtpActivity otp = Robolectric.buildActivity(CheckOtpActivity.class).setup().get();
		EditText code = (EditText) otp.findViewById(R.id.edtOtp);
		// Submitting an empty field sets an error on it.
		otp.findViewById(R.id.btnSubmit).performClick();
		assertTrue(code.getError() != null);

		// Picks a code that cannot match: 111111 when the real code is 000000, otherwise 000000.
		final String wrong = standIn.server.lastCode(StandIn.CUSTOMER).equals("000000") ? "111111" : "000000";
		code.setText(wrong);
		// The reset makes the wait below end only on a toast raised by this submit.
		ShadowToast.reset();
		otp.findViewById(R.id.btnSubmit).performClick();
		StandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertFalse(otp.isFinishing());
		// A wrong code leaves the screen open and stores no access token.
		assertNull(Utils.getStringPreference("access_token", otp));
	}

	@Test
	public void knownCustomerSignsInWithThePrintedCodeAndLandsOnHome() throws Exception {
		// signIn returns the code screen after sign-in has run, so the Home intent it started can
		// be read from it.
		CheckOtpActivity otp = standIn.signIn(StandIn.CUSTOMER);
		Intent next = shadowOf(otp).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		// FLAG_ACTIVITY_CLEAR_TASK is tested as one bit of the flags, so other flags may be set
		// alongside it.
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertTrue(Utils.getStringPreference("access_token", otp) != null);
		// The account data from the server fills userId, the registration flag and the city.
		assertEquals("1", Utils.getStringPreference("userId", otp));
		assertTrue(Utils.getBooleanPreference("isRegistered", otp));
		assertEquals("Pune", Utils.getStringPreference("city", otp));
	}
}
