/*
 * Starts traffic handling with an NK_IDataSensor receiver and stops it again. It holds settings
 * for auto mode, for avoidance overall or per event class, and for tolerable delay. It also
 * supplies the filter factory and new snapshots, and these two together yield filtered message
 * lists.
 */
package com.rentatec.nk.iface;

/* 
 * Traffic manager
 */
public interface NK_ITrafficManager extends NK_IObject {

    boolean start(NK_IDataSensor receiver);
    
    boolean stop();
    
    boolean getAutoMode();
    
    boolean setAutoMode(boolean autoMode);
    
    NK_TrafficAvoidance getPreference(int trafficEventClass);
    
    boolean setPreference(NK_TrafficAvoidance trafficAvoidance, int trafficEventClass);
    
    boolean setPreference(NK_TrafficAvoidance trafficAvoidance);
    
    NK_Time getTolerableDelay();
    
    boolean setTolerableDelay(NK_Time delay);
    
    NK_ITrafficFilterFactory getTrafficFilterFactory();
    
    NK_ITrafficSnapshot createTrafficSnapshot();
}
