/*
 * A circular region with an id, a centre, a radius and an accuracy.
 */
package com.briroto.android.core;

public interface GRegion extends GCommon
{
    String getId();
    boolean hasLocation();
    boolean isEqual(GCommon obj);
    double getAccuracy();
    double getLatitude();
    double getLongitude();
    double getRadius();
    int getLatitudeE6();
    int getLongitudeE6();
    /**
     * decode and encode move the region to and from a GPrimitive.
     */
    void decode(GPrimitive primitive);
    void encode(GPrimitive primitive, int flags);
}
