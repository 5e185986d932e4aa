/*
 * Read-only street segment data covering names, road class, region, country and urban status, with
 * the speed limit chosen by a boolean flag.
 */
package com.rentatec.nk.iface;

/* 
 * Street segment
 */
public interface NK_IStreetSegment extends NK_IObject {
    
    String getStreetName();
    
    String getRoadNumber();
    
    NK_ISpeedLimit getSpeedLimit(boolean reversed);
    
    String getCityName();
    
    int getRoadClass();

    String getRegionAbbreviation();
    
    String getCountryCode();
    
    boolean isUrban();
}
