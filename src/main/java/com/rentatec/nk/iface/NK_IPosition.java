/*
 * One position fix: street segment, speed, coordinates, altitude, float course and HDOP, satellite
 * count, recommended map style, date, time and local time.
 */
package com.rentatec.nk.iface;

public interface NK_IPosition extends NK_IObject {

    public NK_IStreetSegment getStreetSegment();

    public NK_Speed getSpeed();

    public NK_Coordinates getCoordinates();

    public NK_Distance getAltitude();

    public float getCourse();

    public int getSatelliteCount();

    public float getHdop();

    public NK_MapStyle getRecommendedMapStyle();

    public NK_Date getDate();

    public NK_Time getTime();

    public NK_Time getLocalTime();
}
