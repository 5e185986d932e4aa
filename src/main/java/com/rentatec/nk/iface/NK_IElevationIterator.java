/*
 * An elevation cursor: next returns a boolean, and the getters read speed class, coordinates,
 * elevation, horizontal offset, average speed and slope.
 */
package com.rentatec.nk.iface;

public interface NK_IElevationIterator extends NK_IObject {

    public boolean next();

    public int getSpeedClass();

    public NK_Coordinates getCoordinates();

    public NK_Distance getElevation();

    public NK_Distance getHorizontalOffset();

    public NK_Speed getAverageSpeed();

    public float getSlope();
}
