package com.rentatec.navigator_select.hmi.foursquare.attributes;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.SparseArray;

import com.rentatec.navigator_select.hmi.foursquare.location.Place;

/**
 * A utility class that stores the attributes necessary for a
 * Transit Stop. Specifically, a Transit Stop is a Place that also includes
 * a Transit Node ID and a Transit Map ID. A Transit Node ID is referenced
 * by a number, as is a Transit Map ID.
 */
public final class TransitStopAttrs {
	private static final String MAP_ID = "transitstop.MAP_ID";
	private static final String NODE_ID = "transitstop.NODE_ID";
	
	private static final SparseArray<Bitmap> bitmapCache = new SparseArray<Bitmap>();
	
	/**
	 * Returns 0 for a null place, null attributes or no stored id. Place.toByteArray treats a 0
	 * node or map id as no transit stop, so 0 is never persisted.
	 */
	public static int getMapId(Place place) {
		if (place != null) {
			Bundle attributes = place.getAttributes();
			return (attributes != null) ? attributes.getInt(MAP_ID) : 0;
		}
		return 0;
	}
	
	public static int getNodeId(Place place) {
		if (place != null) {
			Bundle attributes = place.getAttributes();
			return (attributes != null) ? attributes.getInt(NODE_ID) : 0;
		}
		return 0;
	}
	
	/**
	 * Both setters require a non-null place.
	 */
	public static void setMapId(Place place, int id) {
		Bundle attributes = place.getAttributes();
		attributes.putInt(MAP_ID, id);
	}
	
	public static void setNodeId(Place place, int id) {
		Bundle attributes = place.getAttributes();
		attributes.putInt(NODE_ID, id);
	}
}
