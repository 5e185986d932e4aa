/*
 * Progress of a route calculation, with the index of the target being routed.
 */
package com.rentatec.nk.iface;

public interface NK_IRoutingProgress extends NK_IObject {

    public int getTargetIndex();

    public int getProgress();
}
