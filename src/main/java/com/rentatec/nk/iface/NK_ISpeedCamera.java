/*
 * One speed camera: position, type, limit, distance, a settable highlight flag and an int dynamic
 * POI id.
 */
package com.rentatec.nk.iface;

public interface NK_ISpeedCamera extends NK_IObject {

    public NK_Coordinates getCoordinates();

    public NK_SpeedCameraType getType();

    public NK_Speed getSpeedLimit();

    public NK_Distance getDistance();

    public boolean getHighlight();

    public boolean setHighlight(boolean highlight);

    public int GetDynamicPOIID();
}
