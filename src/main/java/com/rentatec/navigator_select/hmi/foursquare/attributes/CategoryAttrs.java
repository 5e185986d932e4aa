package com.rentatec.navigator_select.hmi.foursquare.attributes;

import android.os.Bundle;

import com.rentatec.navigator_select.hmi.foursquare.location.Place;

/**
 * Category, venue id, icon, people and special of a Foursquare place, kept in its attribute bundle
 * under the keys that FoursquareApi.parsePlace writes.
 */
public final class CategoryAttrs {

	private static final String CATEGORY = "social.category";
	private static final String VENUE_ID = "social.venueId";

	public static String getCategory(Place place) {
		return place.getAttributes().getString(CATEGORY);
	}

	public static boolean hasCategory(Place place) {
		return place.getAttributes().containsKey(CATEGORY);
	}

	public static void setCategory(Place place, String category) {
		place.getAttributes().putString(CATEGORY, category);
	}

	/** The id Foursquare gives the venue; check-ins and venue links use it. */
	public static void setCategoryId(Place place, String id) {
		place.getAttributes().putString(VENUE_ID, id);
	}

	public static String getVenueId(Place place) {
		return place.getAttributes().getString(VENUE_ID);
	}

	public static String getImageUrl(Place place) {
		return place.getAttributes().getString("social.iconUrl");
	}

	public static int getHereNowCount(Place place) {
		return place.getAttributes().getInt("social.herenow", 0);
	}

	public static int getFriendsHereCount(Place place) {
		return place.getAttributes().getInt("social.friendsHere", 0);
	}

	public static boolean hasSpecial(Place place) {
		Bundle attributes = place.getAttributes();
		return attributes.containsKey("social.special_message") || attributes.containsKey("social.special_title");
	}

	public static String getSpecialMessage(Place place) {
		return place.getAttributes().getString("social.special_message");
	}

	public static String getSpecialTitle(Place place) {
		return place.getAttributes().getString("social.special_title");
	}

	/** The special's message, or its title when the message is empty. */
	public static String getSpecialText(Place place) {
		String message = getSpecialMessage(place);
		return (message == null || message.length() == 0) ? getSpecialTitle(place) : message;
	}
}
