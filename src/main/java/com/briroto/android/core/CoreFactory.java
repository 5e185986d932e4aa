package com.briroto.android.core;

import com.briroto.android.hal.HalFactory;
import com.briroto.android.lib.LibFactory;
import com.briroto.android.lib.Primitive;

///  Creates the core value objects.
public class CoreFactory
{
    ///  An empty value of the given type (1 array, 2 object, 4 real, 8 integer, 16 boolean, 32 string, 64 null).
    public static GPrimitive createPrimitive(int type)
    {
        return new Primitive(type);
    }

    public static GPrimitive createPrimitive(long value)
    {
        return new Primitive(value);
    }

    public static GPrimitive createPrimitive(boolean value)
    {
        return new Primitive(value);
    }

    public static GPrimitive createPrimitive(String value)
    {
        return new Primitive(value);
    }

    public static String createString(String value)
    {
        return value;
    }

    public static StringBuilder createStringBuilder(int capacity)
    {
        return new StringBuilder(capacity);
    }

    public static GDrawable createDrawable()
    {
        return HalFactory.createDrawable(null, 0);
    }

    ///  An image read from a file name or URI, turned by the given orientation.
    public static GDrawable createDrawable(String reference, int orientation)
    {
        return HalFactory.createDrawable(reference, orientation);
    }

    ///  A position fix; missing values are NaN.
    public static GLocation createLocation(long time, double latitude, double longitude, float speed, float bearing, float altitude, float hAccuracy, float vAccuracy)
    {
        return new com.briroto.android.lib.Location(time, latitude, longitude, speed, bearing, altitude, hAccuracy, vAccuracy);
    }

    public static GLocationProfile createProfile(int profile, int mode, int source, int distance, int accuracy, int frequency)
    {
        return LibFactory.createProfile(profile, mode, source, distance, accuracy, frequency);
    }

    public static GRegion createRegion(double latitude, double longitude, double radius, String id)
    {
        return LibFactory.createRegion(latitude, longitude, radius, id);
    }
}
