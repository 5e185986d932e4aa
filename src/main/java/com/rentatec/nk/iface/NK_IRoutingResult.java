/*
 * Outcome of a route calculation: its result code and the calculated route.
 */
package com.rentatec.nk.iface;

public interface NK_IRoutingResult extends NK_IObject {

    public NK_RoutingResultCode getResultCode();

    public NK_IRoute getRoute();
}
