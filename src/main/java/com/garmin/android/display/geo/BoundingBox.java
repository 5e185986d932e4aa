package com.garmin.android.display.geo;

/**
 * The area between a south-west and a north-east corner.
 */
public class BoundingBox {

	public final GeoPoint southwest;

	public final GeoPoint northeast;

	public BoundingBox(GeoPoint southwest, GeoPoint northeast) {
		this.southwest = southwest;
		this.northeast = northeast;
	}
}
