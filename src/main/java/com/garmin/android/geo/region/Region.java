package com.garmin.android.geo.region;

import java.util.ArrayList;

public final class Region
{
	static int nextId = 0;
	static Object idLock = new Object();
	
	// A region is specified by a polygon ring of boundary points
	// and a name; each new region gets the next sequential id.
	public int id;
	public ArrayList<LatLonVertex> ring;
	public String name;

	public Region(ArrayList<LatLonVertex> polygon, String annotation)
	{
		ring = polygon;
		name = annotation;
		synchronized (idLock) {
			nextId++;
		}
		// The counter is incremented before it is read, so the first region gets id 1.
		id = nextId;
	}
}
