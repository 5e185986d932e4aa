/*
 * Guidance callbacks for start, stop, advice updates, recalculation start and finish, and traffic
 * box updates. Stop carries the guidance result; recalculation start carries rerouting info.
 */
package com.rentatec.nk.iface;

public interface NK_IGuidanceListener extends NK_IListenerBase {

    public void guidanceStarted();

    public void adviceUpdated(NK_IAdviceContext advices);

    public void guidanceStopped(NK_IGuidanceResult guidanceResult);

    public void recalculationStarted(NK_IReroutingInfo reroutingInfo);

    public void recalculationFinished();

    public void trafficBoxUpdated(NK_ITrafficBox trafficBox);
}
