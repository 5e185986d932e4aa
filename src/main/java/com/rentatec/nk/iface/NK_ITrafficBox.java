/*
 * Traffic box that links one traffic message to a distance and to a standard or clearance box
 * type.
 */
package com.rentatec.nk.iface;

/* 
 * TMC traffic box
 */
public interface NK_ITrafficBox extends NK_IObject {
    
    NK_Distance getDistance();
    
    NK_TrafficBoxType getType();
    
    NK_ITrafficMessage getTrafficMessage();
}
