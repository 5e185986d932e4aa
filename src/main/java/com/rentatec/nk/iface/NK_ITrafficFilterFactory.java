/*
 * Builds traffic filters from a radius or an NK_TrafficFilterType, or composes two existing
 * filters into one.
 */
package com.rentatec.nk.iface;

/* 
 * Traffic information filter factory
 */
public interface NK_ITrafficFilterFactory extends NK_IObject {
    
    /**
     * The first argument is the filter to intersect with, and the second is the filter to
     * subtract.
     */
    NK_ITrafficFilter createCombination(NK_ITrafficFilter intersectFilter, NK_ITrafficFilter subtractFilter);
    
    /**
     * Joins a master and a slave filter into a single filter.
     */
    NK_ITrafficFilter createConcatenation(NK_ITrafficFilter masterFilter, NK_ITrafficFilter slaveFilter);
    
    NK_ITrafficFilter createFilter(NK_Radius radius);
    
    NK_ITrafficFilter createFilter(NK_TrafficFilterType type);
}
