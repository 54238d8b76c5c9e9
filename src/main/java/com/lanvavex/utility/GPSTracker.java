package com.lanvavex.utility;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Location and geocoding for the login and registration screens. Every lookup answers null when
 * there is no fix, no match or no geocoding service, so the caller decides what to do instead.
 */
public class GPSTracker {

	private LocationManager locationManager;

	public GPSTracker(Context context) {
		locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * The newest last known fix of the enabled GPS and network providers, or null when neither has
	 * one or the location permission is missing.
	 */
	public Location getLocation() {
		Location location = null;
		try {
			String[] providers = { LocationManager.GPS_PROVIDER,
					LocationManager.NETWORK_PROVIDER };
			for (String provider : providers) {
				if (!locationManager.isProviderEnabled(provider)) {
					continue;
				}
				Location last = locationManager.getLastKnownLocation(provider);
				if (last != null
						&& (location == null || last.getTime() > location.getTime())) {
					location = last;
				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return location;
	}

	/**
	 * The city (locality) at the given point, or null.
	 */
	public static String GetCityByLocation(Context context, double latitude,
			double longitude) {
		Address address = getAddress(context, latitude, longitude);
		return address == null ? null : address.getLocality();
	}

	/**
	 * The address lines at the given point joined with ", ", or null.
	 */
	public static String GetAddress(Context context, double latitude,
			double longitude) {
		Address address = getAddress(context, latitude, longitude);
		if (address == null) {
			return null;
		}
		StringBuilder text = new StringBuilder();
		for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
			if (text.length() > 0) {
				text.append(", ");
			}
			text.append(address.getAddressLine(i));
		}
		return text.toString();
	}

	/**
	 * The coordinates of the first match for the address text, or null.
	 */
	public LatLng getLatLongFromAddress(Context context, String strAddress) {
		try {
			List<Address> addresses = new Geocoder(context, Locale.getDefault())
					.getFromLocationName(strAddress, 1);
			if (addresses != null && addresses.size() > 0) {
				Address address = addresses.get(0);
				return new LatLng(address.getLatitude(), address.getLongitude());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	private static Address getAddress(Context context, double latitude,
			double longitude) {
		try {
			List<Address> addresses = new Geocoder(context, Locale.getDefault())
					.getFromLocation(latitude, longitude, 1);
			if (addresses != null && addresses.size() > 0) {
				return addresses.get(0);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
