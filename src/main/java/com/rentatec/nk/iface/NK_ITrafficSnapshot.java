/*
 * Holds a set of traffic messages. The route relation and the distance of a given message are
 * asked of the snapshot by passing that message in.
 */
package com.rentatec.nk.iface;

/* 
 * TMC traffic information snapshot
 */
public interface NK_ITrafficSnapshot extends NK_IObject {
    
    NK_IObjectArray<NK_ITrafficMessage> getTrafficMessages();
    
    NK_RouteRelation getRouteRelation(NK_ITrafficMessage trafficMessage);
    
    NK_Distance getDistance(NK_ITrafficMessage trafficMessage);
    
    boolean setEventsVisibility(boolean visible);
}
