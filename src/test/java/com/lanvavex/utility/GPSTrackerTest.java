/*
 * Tests GPSTracker's geocoding and its choice of last known location. A nested shadow replaces
 * Geocoder for the whole class. It answers both lookup directions from one static list that each
 * test sets, so any Geocoder that GPSTracker creates sees the same match or empty result. The
 * location test sets enabled providers and last fixes on the shadowed LocationManager. It then
 * checks which fix getLocation returns as providers are switched off.
 */
package com.lanvavex.utility;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GPSTrackerTest.ShadowGeocoderResults.class)
public class GPSTrackerTest {

	/**
	 * Robolectric's own ShadowGeocoder keeps its results per Geocoder object, and GPSTracker makes
	 * a new one per call; it also leaves the blocking getFromLocationName unanswered on SDK 33 and
	 * later. This shadow answers every Geocoder, both ways, from one list.
	 */
	@Implements(Geocoder.class)
	public static class ShadowGeocoderResults {

		/**
		 * Static and shared by all Geocoder instances; it keeps the last assigned list, so each
		 * test sets it before calling GPSTracker.
		 */
		public static List<Address> results = new ArrayList<>();

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			// Returns at most maxResults entries: with one address and maxResults 5 this is
			// subList(0, 1), and with an empty list it is an empty sublist.
			return results.subList(0, Math.min(maxResults, results.size()));
		}

		@Implementation
		protected List<Address> getFromLocationName(String locationName, int maxResults) {
			return results.subList(0, Math.min(maxResults, results.size()));
		}
	}

	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void geocodingReadsTheFirstMatch() {
		Address address = new Address(Locale.getDefault());
		address.setAddressLine(0, "12 MG Road");
		address.setAddressLine(1, "Pune 411001");
		address.setLocality("Pune");
		address.setLatitude(18.52);
		address.setLongitude(73.85);
		ShadowGeocoderResults.results = Collections.singletonList(address);

		assertEquals("Pune", GPSTracker.GetCityByLocation(context, 18.52, 73.85));
		// The address is expected as its address lines joined by a comma and a space.
		assertEquals("12 MG Road, Pune 411001", GPSTracker.GetAddress(context, 18.52, 73.85));
		LatLng latLng = new GPSTracker(context).getLatLongFromAddress(context, "12 MG Road, Pune");
		// An exact delta of 0.0 holds because the coordinates pass through unchanged from the
		// shadow's address.
		assertEquals(18.52, latLng.latitude, 0.0);
		assertEquals(73.85, latLng.longitude, 0.0);
	}

	@Test
	public void geocodingWithoutMatchGivesNull() {
		ShadowGeocoderResults.results = Collections.<Address>emptyList();

		// Each lookup with no match must return null rather than throwing.
		assertNull(GPSTracker.GetCityByLocation(context, 0, 0));
		assertNull(GPSTracker.GetAddress(context, 0, 0));
		assertNull(new GPSTracker(context).getLatLongFromAddress(context, "Nowhere"));
	}

	@Test
	public void locationIsTheNewestFixOfTheEnabledProviders() {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		// Both fixes share one position; the network fix is newer, 2000 against 1000, so with both
		// providers on it must be returned.
		shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 1000));
		shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 2000));
		// One tracker is reused across the three checks, so each getLocation call must read the
		// providers' current state.
		GPSTracker tracker = new GPSTracker(context);

		assertEquals(LocationManager.NETWORK_PROVIDER, tracker.getLocation().getProvider());

		shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		// With network off only the GPS fix is left, and with both off getLocation returns null.
		assertEquals(LocationManager.GPS_PROVIDER, tracker.getLocation().getProvider());

		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		assertNull(tracker.getLocation());
	}

	/**
	 * Fixes differ only in provider and time, so time alone decides between them.
	 */
	private static Location fix(String provider, long time) {
		Location location = new Location(provider);
		location.setLatitude(18.52);
		location.setLongitude(73.85);
		location.setTime(time);
		return location;
	}
}
