package com.rentatec.navigator_select.hmi.foursquare.util;

/**
 * Converts between degrees and the integer micro-degrees a Place keeps.
 */
public final class CoordinateConverter {

	private static final double FACTOR = 1E6;

	public static double toDegrees(int microDegrees) {
		return microDegrees / FACTOR;
	}

	public static int fromDegrees(double degrees) {
		return (int) Math.round(degrees * FACTOR);
	}
}
