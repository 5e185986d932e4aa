package com.garmin.android.display.geo;

/**
 * A named stop of a route request, in semicircles, with an optional link.
 */
public class Destination {

	private final int latitude;

	private final int longitude;

	private final String name;

	private final String url;

	public Destination(int latitude, int longitude, String name, String url) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.name = name;
		this.url = url;
	}

	public int getLatitude() {
		return latitude;
	}

	public int getLongitude() {
		return longitude;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}
}
