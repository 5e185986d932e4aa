/*
 * Guidance along one NK_IRoute: start, stop, recalculation and advice requests, and
 * NK_IGuidanceListener registration. Sections are blocked by distance or location, checked with
 * blockingExistent and cleared with releaseBlocking. Pedestrian and destination advices are
 * boolean switches, and createRouteSnapshot returns an NK_IRouteSnapshot.
 */
package com.rentatec.nk.iface;

public interface NK_IRouteGuidance extends NK_IObject {

    public boolean attachListener(NK_IGuidanceListener guidanceListener);

    public boolean detachListener(NK_IGuidanceListener guidanceListener);

    public boolean start(NK_IRoute route);

    public boolean stop();

    public boolean recalculate();

    public boolean requestAdvice();

    public boolean blockingExistent();

    public boolean releaseBlocking();

    public boolean blockSection(NK_Distance distance);

    public boolean blockSection(NK_ILocation location);

    public boolean setPedestrianAdvices(boolean enable);

    public boolean getPedestrianAdvices();

    public boolean setPlayDestinationAdvices(boolean enable);

    public boolean getPlayDestinationAdvices();

    public NK_IRouteSnapshot createRouteSnapshot();
}
