/*
 * The sign of the value picks the compass string, and the absolute value is split into whole
 * degrees, whole minutes and fractional seconds. The Context only supplies the localized direction
 * words.
 */
package com.rentatec.navigator_select.hmi.foursquare.util;

import android.content.Context;

import com.rentatec.navigator_select.R;

import java.util.Locale;

/**
 * Formats a latitude or longitude as degrees, minutes and seconds with its compass direction.
 */
public class CoordinateFormatter {

	private final Context context;

	public CoordinateFormatter(Context context) {
		this.context = context;
	}

	public String formatLatitude(double latitude) {
		// Zero counts as north here and as east for longitudes, because both tests use >= 0.
		return format(latitude, latitude >= 0 ? R.string.TXT_DRC_NORTH : R.string.TXT_DRC_SOUTH);
	}

	public String formatLongitude(double longitude) {
		return format(longitude, longitude >= 0 ? R.string.TXT_DRC_EAST : R.string.TXT_DRC_WEST);
	}

	private String format(double value, int directionRes) {
		double abs = Math.abs(value);
		int degrees = (int) abs;
		double minutesFull = (abs - degrees) * 60;
		int minutes = (int) minutesFull;
		double seconds = (minutesFull - minutes) * 60;
		// Locale.US keeps a decimal point whatever the device locale is. For example, 48.1375
		// gives degrees 48, minutesFull 8.25, minutes 8 and seconds 15.0, which formats as the
		// north word followed by 48° 08' 15.00".
		return String.format(Locale.US, "%s %d\u00b0 %02d' %05.2f\"", context.getString(directionRes), degrees, minutes, seconds);
	}
}
