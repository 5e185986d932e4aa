/*
 * Holds one position fix: time, coordinates, speed, bearing, altitude, horizontal and vertical
 * accuracy, and a provider name. A zero time counts as no time. Static helpers compute the
 * great-circle distance by the haversine formula and the initial bearing, and both distanceTo
 * overloads use the distance helper. encode leaves out absent float values and the provider, and
 * decode reads a missing coordinate or float key back as NaN.
 */
package com.briroto.android.lib;

import com.briroto.android.core.GLocation;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.core.GRegion;

///  A position fix of the SDK; a missing value is NaN.
public class Location implements GLocationPrivate
{
    /**
     * Mean Earth radius in metres; every distance result scales with it.
     */
    private static final double EARTH_RADIUS = 6371000.0;

    private long _time;
    private double _latitude;
    private double _longitude;
    private float _speed;
    private float _bearing;
    private float _altitude;
    private float _hAccuracy;
    private float _vAccuracy;
    private String _provider;

    public Location()
    {
        // No time, no coordinates and no optional values; the provider stays null.
        this(0, Double.NaN, Double.NaN, Float.NaN, Float.NaN, Float.NaN, Float.NaN, Float.NaN);
    }

    public Location(long time, double latitude, double longitude, float speed, float bearing, float altitude, float hAccuracy, float vAccuracy)
    {
        _time = time;
        _latitude = latitude;
        _longitude = longitude;
        _speed = speed;
        _bearing = bearing;
        _altitude = altitude;
        _hAccuracy = hAccuracy;
        _vAccuracy = vAccuracy;
    }

    public static boolean isValid(double latitude, double longitude)
    {
        // Rejects NaN and out-of-range values: (91, 0) and (0, 181) fail, while the bounds (90,
        // -180) pass.
        return !Double.isNaN(latitude) && !Double.isNaN(longitude)
            && Math.abs(latitude) <= 90 && Math.abs(longitude) <= 180;
    }

    ///  Great-circle distance in metres.
    public static double distance(double lat1, double lng1, double lat2, double lng2)
    {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        // a is the haversine of the central angle. For example, two points 1 degree of latitude
        // apart on one meridian give dLat ≈ 0.017453 and a ≈ 7.6e-5, which makes the result about
        // 111195 m.
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
            + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    ///  Initial bearing in degrees (0 to 360) from the first point to the second.
    public static double bearing(double lat1, double lng1, double lat2, double lng2)
    {
        double phi1 = Math.toRadians(lat1);
        double phi2 = Math.toRadians(lat2);
        double dLng = Math.toRadians(lng2 - lng1);
        double y = Math.sin(dLng) * Math.cos(phi2);
        double x = Math.cos(phi1) * Math.sin(phi2) - Math.sin(phi1) * Math.cos(phi2) * Math.cos(dLng);
        // atan2 yields -180 to 180 degrees; adding 360 and taking the remainder maps this to 0 up
        // to but not including 360, so -90 becomes 270 (due west).
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    public boolean hasLocation()
    {
        return isValid(_latitude, _longitude);
    }

    public double getLatitude()
    {
        return _latitude;
    }

    public double getLongitude()
    {
        return _longitude;
    }

    public int getLatitudeE6()
    {
        // Rounded microdegrees, so 52.5 becomes 52500000; a NaN latitude gives 0, because
        // Math.round of NaN is 0.
        return (int) Math.round(_latitude * 1000000);
    }

    public int getLongitudeE6()
    {
        return (int) Math.round(_longitude * 1000000);
    }

    public long getTime()
    {
        return _time;
    }

    public boolean hasTime()
    {
        // Zero is the unset value, so a fix stamped exactly at the epoch reads as having no time.
        return 0 != _time;
    }

    public float getSpeed()
    {
        return _speed;
    }

    public boolean hasSpeed()
    {
        return !Float.isNaN(_speed);
    }

    public float getBearing()
    {
        return _bearing;
    }

    public boolean hasBearing()
    {
        return !Float.isNaN(_bearing);
    }

    public float getAltitude()
    {
        return _altitude;
    }

    public boolean hasAltitude()
    {
        return !Float.isNaN(_altitude);
    }

    public float getHAccuracy()
    {
        return _hAccuracy;
    }

    public boolean hasHAccuracy()
    {
        return !Float.isNaN(_hAccuracy);
    }

    public float getVAccuracy()
    {
        return _vAccuracy;
    }

    public boolean hasVAccuracy()
    {
        return !Float.isNaN(_vAccuracy);
    }

    public String getProvider()
    {
        return _provider;
    }

    public boolean hasProvider()
    {
        return null != _provider;
    }

    public void setTime(long time)
    {
        _time = time;
    }

    public void setSpeed(float speed)
    {
        _speed = speed;
    }

    public void setBearing(float bearing)
    {
        _bearing = bearing;
    }

    public float distanceTo(GLocation other)
    {
        // Only the coordinates count, and altitude is ignored; a NaN coordinate on either side
        // makes the result NaN.
        return (float) distance(_latitude, _longitude, other.getLatitude(), other.getLongitude());
    }

    public float distanceTo(GRegion region)
    {
        return (float) distance(_latitude, _longitude, region.getLatitude(), region.getLongitude());
    }

    /**
     * Copies every field, the provider included, so later setTime, setSpeed or setBearing calls on
     * the copy leave this fix unchanged.
     */
    public GLocation clone()
    {
        Location copy = new Location(_time, _latitude, _longitude, _speed, _bearing, _altitude, _hAccuracy, _vAccuracy);
        copy._provider = _provider;
        return copy;
    }

    private static void putFloat(GPrimitive container, String key, float value)
    {
        // An absent value gets no key at all, which the hasKey checks in getFloat turn back into
        // NaN.
        if (!Float.isNaN(value))
        {
            container.put(key, (double) value);
        }
    }

    private static float getFloat(GPrimitive container, String key)
    {
        return container.hasKey(key) ? (float) container.getDouble(key) : Float.NaN;
    }

    public void encode(GPrimitive container, int mode)
    {
        // Time and coordinates are always written, even when unset.
        container.put("time", _time);
        container.put("lat", _latitude);
        container.put("lng", _longitude);
        putFloat(container, "speed", _speed);
        putFloat(container, "bearing", _bearing);
        putFloat(container, "altitude", _altitude);
        putFloat(container, "accuracy", _hAccuracy);
        putFloat(container, "vaccuracy", _vAccuracy);
        if (null != _provider)
        {
            container.put("provider", _provider);
        }
    }

    public void decode(GPrimitive container)
    {
        _time = container.getLong("time");
        _latitude = container.hasKey("lat") ? container.getDouble("lat") : Double.NaN;
        _longitude = container.hasKey("lng") ? container.getDouble("lng") : Double.NaN;
        _speed = getFloat(container, "speed");
        _bearing = getFloat(container, "bearing");
        _altitude = getFloat(container, "altitude");
        _hAccuracy = getFloat(container, "accuracy");
        _vAccuracy = getFloat(container, "vaccuracy");
        _provider = container.getString("provider");
    }
}
