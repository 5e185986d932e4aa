/*
 * One via point: float latitude and longitude, route distance and estimated time.
 */
package com.rentatec.nk.iface;

public interface NK_IRouteViaPoint extends NK_IObject {

    public float GetLatitude();

    public float GetLongitude();

    public NK_Distance GetRouteDistance();

    public NK_Time GetEstimatedViaTime();
}
