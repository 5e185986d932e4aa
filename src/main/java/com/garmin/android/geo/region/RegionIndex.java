package com.garmin.android.geo.region;

import java.util.HashMap;

// ------------------------------------------------------------------
// A RegionIndex stores region shapes by an arbitrary string key.
// ------------------------------------------------------------------
public final class RegionIndex
{
	// ------------------------------------------------------------------
	// Associate region shapes to an arbitrary key value
	// ------------------------------------------------------------------
	private HashMap<String, RegionShape> shapeSetsByKey;

	public RegionIndex()
	{
		shapeSetsByKey = new HashMap<String, RegionShape>();
	}

	// ------------------------------------------------------------------
	// Associate the given Region to the the given key
	// ------------------------------------------------------------------
	public final boolean addRegion(String shapeKey, Region newZone)
	{
		// The first region for a key creates its shape and always reports true. Later regions
		// report addRing's result.
		boolean recorded = false;
		if (shapeSetsByKey.containsKey(shapeKey))
		{
			recorded = shapeSetsByKey.get(shapeKey).addRing(newZone);
		}
		else
		{
			RegionShape shapeSet = new RegionShape();
			shapeSet.addRing(newZone);
			shapeSetsByKey.put(shapeKey, shapeSet);
			recorded = true;
		}
		return recorded;
	}

	// ------------------------------------------------------------------
	// Find the region information for the given key and location
	// ------------------------------------------------------------------
	public final int findRegion(String shapeKey, LatLonVertex position)
	{
		RegionShape shapeSet = shapeSetsByKey.get(shapeKey);
		// An unknown key gives -1, the same value as a position outside every ring.
		return (shapeSet == null) ? -1 : shapeSet.findRegionId(position);
	}
}
