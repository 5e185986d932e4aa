/*
 * The reason for a reroute plus a traffic message, as passed to recalculationStarted.
 */
package com.rentatec.nk.iface;

public interface NK_IReroutingInfo extends NK_IObject {

    public NK_ReroutingReason getReroutingReason();

    public NK_ITrafficMessage getTrafficMessage();
}
