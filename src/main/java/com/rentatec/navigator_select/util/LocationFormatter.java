/*
 * Builds the line from up to three comma-separated parts, each added only when it is non-empty;
 * street and house number are joined by a space, and so are post code and city. For example,
 * street Main St with no house number, post code 12345 and city Springfield gives "Main St, 12345
 * Springfield". Coordinates appear only when every part is empty, with five decimals in US format,
 * so the decimal separator is a dot.
 */
package com.rentatec.navigator_select.util;

import android.text.TextUtils;

import com.rentatec.nk.iface.NK_Coordinates;
import com.rentatec.nk.iface.NK_ILocation;

import java.util.Locale;

/**
 * One line describing a kernel location: street and house number, then post code and city (and
 * country when asked); the coordinates when the location has no address.
 */
public final class LocationFormatter {

    public static String format(NK_ILocation location, boolean withCountry) {
        StringBuilder builder = new StringBuilder();
        append(builder, ", ", join(" ", location.getStreetName(), location.getHouseNumber()));
        append(builder, ", ", join(" ", location.getPostCode(), location.getCityName()));
        if (withCountry) {
            append(builder, ", ", location.getCountryName());
        }
        if (builder.length() == 0) {
            NK_Coordinates coordinates = location.getCoordinates();
            if (coordinates != null) {
                builder.append(String.format(Locale.US, "%.5f, %.5f", coordinates.getLatitude(), coordinates.getLongitude()));
            }
        }
        return builder.toString();
    }

    private static String join(String separator, String first, String second) {
        StringBuilder builder = new StringBuilder();
        append(builder, separator, first);
        append(builder, separator, second);
        return builder.toString();
    }

    /**
     * Skips null or empty text, and writes the separator only between two texts, never before the
     * first.
     */
    private static void append(StringBuilder builder, String separator, String text) {
        if (!TextUtils.isEmpty(text)) {
            if (builder.length() > 0) {
                builder.append(separator);
            }
            builder.append(text);
        }
    }
}
