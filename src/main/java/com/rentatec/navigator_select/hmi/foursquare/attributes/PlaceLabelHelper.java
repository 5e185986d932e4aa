package com.rentatec.navigator_select.hmi.foursquare.attributes;

import android.location.Address;
import android.text.TextUtils;

import com.rentatec.navigator_select.hmi.foursquare.location.Place;

/**
 * Builds the address labels of a place from the Address in its attribute bundle.
 */
public final class PlaceLabelHelper {

	/** Street and house number, or null without an address. */
	public static String getShortAddress(Place place) {
		Address address = AddressPhoneAttrs.getAddress(place);
		if (address == null) {
			return null;
		}
		return join(" ", address.getThoroughfare(), address.getSubThoroughfare());
	}

	/** The address lines, one a line; empty without an address. */
	public static String getFullAddress(Place place) {
		Address address = AddressPhoneAttrs.getAddress(place);
		StringBuilder builder = new StringBuilder();
		if (address != null) {
			for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
				if (!TextUtils.isEmpty(address.getAddressLine(i))) {
					builder.append(address.getAddressLine(i)).append('\n');
				}
			}
		}
		return builder.toString();
	}

	/**
	 * Fills in the address lines from the street, town and country fields when the address has none
	 * yet, so getFullAddress has lines to show.
	 */
	public static void prepareAddress(Place place) {
		Address address = AddressPhoneAttrs.getAddress(place);
		if (address == null || address.getMaxAddressLineIndex() >= 0) {
			return;
		}
		int line = 0;
		String street = getShortAddress(place);
		String town = join(" ", address.getPostalCode(), address.getLocality());
		for (String text : new String[] { street, town, address.getCountryName() }) {
			if (!TextUtils.isEmpty(text)) {
				address.setAddressLine(line++, text);
			}
		}
		AddressPhoneAttrs.setAddress(place, address);
	}

	private static String join(String separator, String... parts) {
		StringBuilder builder = new StringBuilder();
		for (String part : parts) {
			if (!TextUtils.isEmpty(part)) {
				if (builder.length() > 0) {
					builder.append(separator);
				}
				builder.append(part);
			}
		}
		return builder.toString();
	}
}
