package com.garmin.android.display.geo.util;

import android.location.Location;

import com.garmin.android.display.geo.GeoPoint;

import java.util.Locale;

/**
 * Converts semicircles (2^31 units per 180 degrees) to and from degrees.
 */
public final class CoordinateFormatter {

	private static final double SEMICIRCLES_PER_DEGREE = 2147483648.0 / 180.0;

	private CoordinateFormatter() {
	}

	public static double toDegrees(int semicircles) {
		return semicircles / SEMICIRCLES_PER_DEGREE;
	}

	public static int fromDegrees(double degrees) {
		return (int) Math.round(degrees * SEMICIRCLES_PER_DEGREE);
	}

	/**
	 * @return the distance between the two points in meters
	 */
	public static float distance(GeoPoint from, GeoPoint to) {
		float[] result = new float[1];
		Location.distanceBetween(toDegrees(from.lat), toDegrees(from.lon), toDegrees(to.lat), toDegrees(to.lon), result);
		return result[0];
	}

	/**
	 * Degrees with six decimals and a dot, e.g. "13.404954".
	 */
	public static String formatShortCoord(int semicircles) {
		return String.format(Locale.US, "%.6f", toDegrees(semicircles));
	}
}
