package com.rentatec.nk.iface;

/**
 * Told how a route calculation goes.
 */
public interface NK_IRoutingListener extends NK_IListenerBase {

    public void calculationStarted();

    public void progressUpdated(NK_IRoutingProgress progress);

    public void calculationFinished(NK_IRoutingResult result);
}
