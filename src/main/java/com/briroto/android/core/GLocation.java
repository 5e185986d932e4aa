package com.briroto.android.core;

///  A position fix; values that are missing read as NaN.
public interface GLocation extends GLatLng
{
    /**
     * Each value getter has a matching has-test; check that test before trusting the value.
     */
    long getTime();
    boolean hasTime();
    float getSpeed();
    boolean hasSpeed();
    float getBearing();
    boolean hasBearing();
    float getAltitude();
    boolean hasAltitude();
    float getHAccuracy();
    boolean hasHAccuracy();
    float getVAccuracy();
    boolean hasVAccuracy();
    String getProvider();
    boolean hasProvider();
    /**
     * There are two distanceTo overloads, one to another fix and one to a GRegion.
     */
    float distanceTo(GLocation other);
    float distanceTo(GRegion region);
    GLocation clone();
}
