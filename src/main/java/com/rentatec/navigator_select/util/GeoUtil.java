/*
 * Coordinate helpers built on Location.distanceBetween and NK_Coordinates: distances in meters,
 * conversion between degrees and a 32-bit integer scale where 180 degrees equals 2^31, coordinates
 * read from Intent extras, and string encodings of a coordinate and of a square bounding box,
 * whose corners come from offsetCoordinates shifting a point by meters on a sphere.
 */
package com.rentatec.navigator_select.util;

import android.content.Intent;
import android.location.Location;

import com.rentatec.nk.iface.NK_Coordinates;

import java.text.DecimalFormat;

import org.syvirel.common.map.GeoCoordinate;

public final class GeoUtil
{
    /**
     * A null target returns -1 instead of a distance.
     */
    public static float distanceMeters(NK_Coordinates gotocoord, NK_Coordinates startCoord)
    {
        float dist = (float) -1.0;

        if (gotocoord != null)
        {
            return coordinatesDistanceMeters(gotocoord, startCoord);
        }
        return dist;
    }

    public static float distanceBetween(double lat1, double lon1, double lat2, double lon2)
    {
        float f[] = new float[1];
        Location.distanceBetween(lat1, lon1, lat2, lon2, f);
        return f[0];
    }

    static public float coordinatesDistanceMeters(NK_Coordinates a, NK_Coordinates b)
    {
        final float lon1 = a.getLongitude();
        final float lat1 = a.getLatitude();
        final float lon2 = b.getLongitude();
        final float lat2 = b.getLatitude();

        float f[] = new float[1];
        // distanceBetween writes the distance into the first array element, so a one-element array
        // is enough.
        Location.distanceBetween(lat1, lon1, lat2, lon2, f);
        return f[0];
    }

    /**
     * 90 gives 1073741824; 180 exceeds the int range and the cast clamps it to Integer.MAX_VALUE.
     */
    static public int degreesToInt(final float degrees)
    {
        final double integerAsFloat = 2147483647f * degrees / 180.0;

        return (int) integerAsFloat;
    }

    /**
     * @param intent
     *            with GPS coordinate contained
     *            value as float
     * @return NK_Coordinate or nothing
     */
    public static NK_Coordinates coordinatesFromIntent(final Intent intent)
    {
        NK_Coordinates toReturn = null;
        // Both extras must be present, otherwise null is returned; NK_Coordinates takes longitude
        // first.
        if (intent.hasExtra("longitude") && intent.hasExtra("latitude"))
        {
            float getInLongitude = intent.getFloatExtra("longitude", 0f);
            float getInLatitude = intent.getFloatExtra("latitude", 0f);

            toReturn = new NK_Coordinates(getInLongitude, getInLatitude);
        }
        return toReturn;
    }

    public static String formatCoordinate(float value)
    {
        // The separator follows the default locale, so both '.' and ',' are stripped; e.g.
        // 12.345678 becomes "12.34568", then "1234568".
        DecimalFormat df = new DecimalFormat("##.00000");
        String formatted = df.format(value);
        formatted = formatted.replaceAll("[.]", "");
        formatted = formatted.replaceAll("[,]", "");

        return formatted;
    }

    public static String boundingBoxString(final double latitude, final double longitude,
            int distance)
    {
        final StringBuilder sb = new StringBuilder();

        final StringBuilder debugStringBuilder = new StringBuilder();
        debugStringBuilder.append("The radius is: ");
        debugStringBuilder.append(distance);

        // A zero or negative radius falls back to 250000 meters.
        if (distance <= 0)
        {
            distance = 250000;
        }

        final double[] bBoxLowerLeft = offsetCoordinates(latitude, longitude, -distance, -distance);
        final double[] bBoxUpperRight = offsetCoordinates(latitude, longitude, distance, distance);

        // Corners are stored as degrees times 100000; e.g. latitude 0, longitude 0 and distance
        // 1000 shift about 0.009 degrees each way, giving "-900;-900;900;900$".
        final long latLowerLeftLong = Math.round(bBoxLowerLeft[0] * 100000.0);
        final long longLowerLeftLong = Math.round(bBoxLowerLeft[1] * 100000.0);

        final long latUpperRightLong = Math.round(bBoxUpperRight[0] * 100000.0);
        final long longUpperRightLong = Math.round(bBoxUpperRight[1] * 100000.0);

        sb.append(latLowerLeftLong).append(";");
        sb.append(longLowerLeftLong).append(";");
        sb.append(latUpperRightLong).append(";");
        sb.append(longUpperRightLong).append("$");

        return sb.toString();
    }

    public static NK_Coordinates toNkCoordinates(GeoCoordinate coordinate)
    {
        float latitude;
        float longitude;

        // Null input gives null; the double values are narrowed to float.
        if (coordinate == null)
        {
            return null;
        }

        longitude = (float) ((double) coordinate.getLongitude());
        latitude = (float) ((double) coordinate.getLatitude());
        return new NK_Coordinates(longitude, latitude);
    }

    static public float intToDegrees(final int intDegrees)
    {
        // Inverse of degreesToInt; e.g. 1073741824 gives 90.0.
        return (float) (intDegrees * 180.0 / 2147483648.0);
    }

    static public int intToMicroDegrees(final int intDegrees)
    {
        final double floatDegrees = intDegrees * 180.0 / 2147483648.0;
        // Returns degrees times 100000, truncated; e.g. 1073741824 gives 9000000.
        return (int) (floatDegrees * 100000.0);
    }

    private static double[] offsetCoordinates(final double latitude, final double longitude,
            final int latOffset, final int lngOffset)
    {
        final double[] toReturn = new double[2];
        double tmp;

        // offsets are in meters, converted to radians by dividing by an earth radius of 6367444 m

        tmp = Math.toRadians(latitude);
        toReturn[0] = Math.toDegrees(tmp
                + (latOffset / 6.367444E06));
        tmp = Math.toRadians(longitude);

        // Dividing by cos(latitude) widens the longitude offset away from the equator; at latitude
        // 60 it is twice the equatorial value.
        toReturn[1] = Math.toDegrees(tmp
                + (lngOffset / (Math.cos(Math.toRadians(latitude)) * 6.367444E06)));

        return toReturn;
    }
}
