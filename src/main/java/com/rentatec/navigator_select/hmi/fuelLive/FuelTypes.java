package com.rentatec.navigator_select.hmi.fuelLive;

/**
 * The fuel types of the price search: the "fuel_type" setting holds the index into the fuel_types
 * list (0 to 3), the server takes the search types 161 to 164.
 */
public final class FuelTypes {

    public static final int FIRST_SEARCH_TYPE = 161;
    public static final int LAST_SEARCH_TYPE = 164;

    /** The search type of a setting's index; an unknown index gives the first type. */
    public static int fromPreference(int index) {
        return index >= 0 && index <= LAST_SEARCH_TYPE - FIRST_SEARCH_TYPE ? FIRST_SEARCH_TYPE + index : FIRST_SEARCH_TYPE;
    }

    /** A search type as it is, or the search type of a setting's index. */
    public static int sanitize(int value) {
        return value >= FIRST_SEARCH_TYPE && value <= LAST_SEARCH_TYPE ? value : fromPreference(value);
    }
}
