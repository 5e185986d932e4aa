/*
 * Reads and writes a place's address and display phone as entries in the Bundle from
 * Place.getAttributes, keyed by the Address class name and "display.phone".
 */
package com.rentatec.navigator_select.hmi.foursquare.attributes;

import android.location.Address;
import android.os.Bundle;

import com.rentatec.navigator_select.hmi.foursquare.location.Place;

public final class AddressPhoneAttrs {
	
    public static Address getAddress(Place place) {
        Bundle attributes = place.getAttributes();
        // Returns null when nothing is stored under the Address class name, the key shared with
        // setAddress and hasAddress.
        return attributes.getParcelable(Address.class.getName());
    }
    
	public static void setAddress(Place place, Address address) {
		Bundle attributes = place.getAttributes();
		attributes.putParcelable(Address.class.getName(), address);
	}
	
	public static boolean hasAddress(Place place) {
		Bundle attributes = place.getAttributes();
		// Checks only for the key, so an address stored as null still counts as present.
		return attributes.containsKey(Address.class.getName());
	}
	
	public static String getPhone(Place place){
		final Bundle attributes = place.getAttributes();
		return attributes.getString("display.phone");
	}

	public static void setPhone(Place place, String phone) {
		// A null or empty phone removes the key instead of storing it, so getPhone then returns
		// null.
		if (phone != null
				&& phone.length() > 0) {
			final Bundle attributes = place.getAttributes();
			attributes.putString("display.phone", phone);
		} else {
			final Bundle attributes = place.getAttributes();
			attributes.remove("display.phone");
		}
	}
}
