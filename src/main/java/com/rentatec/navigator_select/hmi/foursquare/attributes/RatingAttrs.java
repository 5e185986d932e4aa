package com.rentatec.navigator_select.hmi.foursquare.attributes;

import com.rentatec.navigator_select.hmi.foursquare.location.Place;

/**
 * The rating of a place, kept in its attribute bundle.
 */
public final class RatingAttrs {

	private static final String RATING = "android.location.Rating";

	public static float getRating(Place place) {
		return place.getAttributes().getFloat(RATING, 0f);
	}

	public static boolean hasRating(Place place) {
		return place.getAttributes().containsKey(RATING);
	}
}
