/*
 * A coordinate given both as doubles and as E6 ints, with a hasLocation test.
 */
package com.briroto.android.core;

public interface GLatLng
{
    boolean hasLocation();
    double getLatitude();
    double getLongitude();
    int getLatitudeE6();
    int getLongitudeE6();
}
