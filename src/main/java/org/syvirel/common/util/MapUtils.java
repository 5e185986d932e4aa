/*
 * Formats address parts into a single line and measures the distance between two coordinates.
 */
package org.syvirel.common.util;

import android.location.Location;

import org.syvirel.common.map.GeoCoordinate;

public class MapUtils {

	/**
	 * The street name appears only after a house number, and the postal code only before a city;
	 * ("12", "Main St", null, "Springfield", "US") gives "12 Main St, Springfield, US", and all
	 * nulls give "".
	 */
	public static String getStringForComponents(String houseNumber, String streetName, String postalCode,
			String cityName, Object country) {
		String repstr = "";
		if (houseNumber != null) {
			repstr += houseNumber;
			if (streetName != null) repstr += (" " + streetName);
		}
		if (cityName != null) {
			if (repstr.length() > 0) repstr += ", ";
			if (postalCode != null) repstr += (postalCode + " ");
			repstr += cityName;
		}
		if (country != null) {
			if (repstr.length() > 0) repstr += ", ";
			repstr += country.toString();
		}
		return repstr;
	}

	/**
	 * Location.distanceBetween writes the distance in meters into distance[0].
	 */
	public static float getDistanceInMetersBetweenCoordinates(GeoCoordinate p1, GeoCoordinate p2) {
		float[] distance = new float[1];
		Location.distanceBetween(p1.getLatitude(), p1.getLongitude(), p2.getLatitude(), p2.getLongitude(), distance);
		return distance[0];
	}
}
