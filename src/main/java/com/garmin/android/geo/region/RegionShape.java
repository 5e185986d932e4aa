package com.garmin.android.geo.region;

import java.util.ArrayList;
import java.util.Iterator;

// ------------------------------------------------------------------
// A RegionShape is the union of one or more Rings.
// Each Ring represents a Region as a polygon shape.
// ------------------------------------------------------------------
public final class RegionShape
{
	private ArrayList<Region> rings;

	public RegionShape()
	{
		rings = new ArrayList<Region>();
	}
	
	public final boolean addRing(Region zone)
	{
		return rings.add(zone);
	}
		
	/**
	 * Even-odd test per ring, in insertion order, where the first containing ring wins. Each ring
	 * closes from its last vertex back to its first. Rings with fewer than three vertices never
	 * match.
	 */
	public final int findRegionId(LatLonVertex location)
	{
		// Even-odd ray casting test against each ring; the id of the
		// first ring that contains the location is returned.
		if (rings != null)
		{
			Iterator<Region> zones = rings.iterator();
			while (zones.hasNext())
			{
				Region zone = zones.next();
				boolean contains_location = false;
				for (int i = 0, j = zone.ring.size() - 1; i < zone.ring.size(); j = i++) 
				{
					LatLonVertex ivert = zone.ring.get(i);
					LatLonVertex jvert = zone.ring.get(j);
				     // The straddle check runs first, so the division only happens when the edge's
				     // two latitudes differ and the denominator is never zero.
				     if ( ((ivert.lat>location.lat) != (jvert.lat>location.lat))
				     && (location.lon < (jvert.lon-ivert.lon) 
				     * (location.lat-ivert.lat) / (jvert.lat-ivert.lat) + ivert.lon) )
				       contains_location = !contains_location;
				}
				if (contains_location) return zone.id;
			}
		}
		return -1;
	}
}
