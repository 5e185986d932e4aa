package com.garmin.android.display.geo;

import java.io.Serializable;

/**
 * A position in semicircles (2^31 units per 180 degrees), latitude first.
 */
public class GeoPoint implements Serializable {

	public int lat;

	public int lon;

	public GeoPoint(int lat, int lon) {
		this.lat = lat;
		this.lon = lon;
	}

	public GeoPoint(GeoPoint other) {
		this(other.lat, other.lon);
	}
}
