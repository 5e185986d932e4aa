/*
 * Holds a latitude/longitude pair that is NaN until set. Equality and hashing compare both values
 * truncated to millionths of a degree, so points that truncate to the same E6 integers are equal.
 */
package com.briroto.android.lib;

import com.briroto.android.core.GLatLng;

/*package*/ final class LatLng implements GLatLng
{
    public LatLng()
    {
        _latitude = Double.NaN;
        _longitude = Double.NaN;
    }

    public LatLng(double lat, double lng)
    {
        _latitude = lat;
        _longitude = lng;
    }

    @Override
    public boolean hasLocation()
    {
        return Location.isValid(_latitude, _longitude);
    }
    
    @Override
    public double getLatitude()
    {
        return _latitude;
    }

    @Override
    public double getLongitude()
    {
        return _longitude;
    }

    @Override
    public int getLatitudeE6()
    {
        // The cast truncates toward zero: 37.1234567 gives 37123456 and -122.4194159 gives
        // -122419415. NaN converts to 0, so an unset point compares as 0,0.
        return (int)(_latitude * 1e6);
    }

    @Override
    public int getLongitudeE6()
    {
        return (int)(_longitude * 1e6);
    }

    @Override
    public boolean equals(Object obj)
    {
        // A null argument yields false.
        LatLng o = (LatLng)obj;
        return ((null != o) &&
                (o.getLatitudeE6() == getLatitudeE6()) &&
                (o.getLongitudeE6() == getLongitudeE6()));
    }

    @Override
    public int hashCode()
    {
        HashCodeBuilder hash = new HashCodeBuilder();
        hash.updateHash(getLatitudeE6());
        hash.updateHash(getLongitudeE6());
        return hash.getHash();
    }

    public double _latitude;
    public double _longitude;
}
