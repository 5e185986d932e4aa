/*
 * Creates a region source for a format name, json or dummy, and returns null for any other name; a
 * null name throws when equals is called on it.
 */
package com.garmin.android.geo.region;

// ------------------------------------------------------------------
// A RegionSource gathers information about geographic regions.
// ------------------------------------------------------------------
public abstract class RegionSource
{
	public static String jsonFormat = "json";
	public static String dummyFormat = "dummy";
	
	public static RegionSource forFormat(String format)
	{
		if (format.equals(jsonFormat)) return new JsonRegionSource();
		if (format.equals(dummyFormat)) return new DummyRegionSource();
		return null;
	}
}
