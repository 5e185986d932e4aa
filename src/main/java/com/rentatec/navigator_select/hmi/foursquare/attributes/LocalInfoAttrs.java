/*
 * Static accessors read and write a Place's local-search strings in its attributes under fixed
 * "place.local_" keys. Each has-check calls the matching getter and counts a value only when
 * TextUtils finds it neither null nor empty.
 */
package com.rentatec.navigator_select.hmi.foursquare.attributes;

import android.text.TextUtils;

import com.rentatec.navigator_select.hmi.foursquare.location.Place;

/**
 * Local search details of a place (description, e-mail, hours, links), kept in its attribute bundle.
 */
public final class LocalInfoAttrs {

	public static String getEmail(Place place) {
		return place.getAttributes().getString("place.local_email");
	}

	/**
	 * An empty string stored under the key counts as absent, just like a missing key, so a caller
	 * can skip blank fields with one check.
	 */
	public static boolean hasEmail(Place place) {
		return !TextUtils.isEmpty(getEmail(place));
	}

	public static String getHours(Place place) {
		return place.getAttributes().getString("place.local_hours");
	}

	public static boolean hasHours(Place place) {
		return !TextUtils.isEmpty(getHours(place));
	}

	public static String getUrl(Place place) {
		return place.getAttributes().getString("place.local_url");
	}

	public static boolean hasUrl(Place place) {
		return !TextUtils.isEmpty(getUrl(place));
	}

	public static String getLink(Place place) {
		return place.getAttributes().getString("place.local_link");
	}

	/**
	 * Writes under the same key namespace the getters read; passing null stores null, which a
	 * TextUtils-based check would treat as empty.
	 */
	public static void setDescription(Place place, String description) {
		place.getAttributes().putString("place.local_description", description);
	}
}
