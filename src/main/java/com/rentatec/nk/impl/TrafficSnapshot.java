/*
 * Holds a set of traffic messages and, for a given message, answers its distance and its route
 * relation; it also toggles event visibility. The message list comes from an InvariantMethod built
 * with TrafficMessage.arrayFactory. The per-message calls pass the given message as their only
 * argument.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_Distance;
import com.rentatec.nk.iface.NK_IObjectArray;
import com.rentatec.nk.iface.NK_ITrafficMessage;
import com.rentatec.nk.iface.NK_ITrafficSnapshot;
import com.rentatec.nk.iface.NK_RouteRelation;

public class TrafficSnapshot extends ObjectBase implements NK_ITrafficSnapshot{
    public static ResultFactory<TrafficSnapshot> factory = new TrafficSnapshot.Factory();
    private static com.rentatec.nk.impl.Method<ObjectArray<NK_ITrafficMessage>> getTrafficMessages = new InvariantMethod<ObjectArray<NK_ITrafficMessage>>(0,TrafficMessage.arrayFactory);
    private static com.rentatec.nk.impl.Method<NK_Distance> getDistance = new com.rentatec.nk.impl.Method<NK_Distance>(1,Distance.factory);
    private static com.rentatec.nk.impl.Method<NK_RouteRelation> getRouteRelation = new com.rentatec.nk.impl.Method<NK_RouteRelation>(2,new EnumFactory<NK_RouteRelation> (NK_RouteRelation.values()));
    private static com.rentatec.nk.impl.Method<Boolean> setEventsVisibility = new com.rentatec.nk.impl.Method<Boolean>(3,BooleanFactory.factory);

    private static class Factory extends ObjectFactory<TrafficSnapshot>{
        @Override
        public TrafficSnapshot create(){
            return new TrafficSnapshot();
        }
    }
    @Override
    public int getClassId(){
        return InterfaceId.IF_TRAFFICSNAPSHOT.ordinal();
    }
    @Override
    public NK_IObjectArray<NK_ITrafficMessage> getTrafficMessages(){
        return getTrafficMessages.query(this);
    }
    /**
     * Any NK_ITrafficMessage is accepted and is added unchanged to the argument list for
     * descriptor 1. getRouteRelation does the same with descriptor 2.
     */
    @Override
    public NK_Distance getDistance(NK_ITrafficMessage trafficMessage){
        ArgumentList args = new ArgumentList();
        args.add(trafficMessage);
        return getDistance.query(this,args);
    }
    @Override
    public NK_RouteRelation getRouteRelation(NK_ITrafficMessage trafficMessage){
        ArgumentList args = new ArgumentList();
        args.add(trafficMessage);
        return getRouteRelation.query(this,args);
    }
    /**
     * Returns only the query's boolean; this class has no fields, so no state is kept here.
     */
    @Override
    public boolean setEventsVisibility(boolean visibility){
        ArgumentList args = new ArgumentList();
        args.add(visibility);
        return setEventsVisibility.query(this,args);
    }
}
