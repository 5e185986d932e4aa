/*
 * Holds one mutable latitude and longitude pair, used both as polygon vertices and as query
 * positions for region lookups.
 */
package com.garmin.android.geo.region;

// ------------------------------------------------------------------
// Geolocation is represented as latitude and longitude.
// ------------------------------------------------------------------
public final class LatLonVertex 
{
	public double lat;
	public double lon;
	
	public LatLonVertex(double latitude, double longitude)
	{
		lat = latitude;
		lon = longitude;
	}
}
