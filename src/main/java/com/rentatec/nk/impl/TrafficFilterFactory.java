/*
 * Builds traffic filters from a radius or a filter type, or by joining two existing filters,
 * sending each request as a query on this object. Every method here returns a TrafficFilter
 * produced by TrafficFilter.factory. The four descriptors, indices 0 to 3, differ only in index
 * and in the arguments packed.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_ITrafficFilter;
import com.rentatec.nk.iface.NK_ITrafficFilterFactory;
import com.rentatec.nk.iface.NK_Radius;
import com.rentatec.nk.iface.NK_TrafficFilterType;

public class TrafficFilterFactory extends ObjectBase implements NK_ITrafficFilterFactory{
    public static ResultFactory<TrafficFilterFactory> factory = new TrafficFilterFactory.Factory();
    /**
     * The two createFilter overloads share a name, so Java chooses one by the static argument
     * type. Each then queries its own descriptor: 0 for NK_Radius and 1 for NK_TrafficFilterType.
     */
    private static com.rentatec.nk.impl.Method<TrafficFilter> createFilterRadius = new com.rentatec.nk.impl.Method<TrafficFilter>(0,TrafficFilter.factory);
    private static com.rentatec.nk.impl.Method<TrafficFilter> createFilterType = new com.rentatec.nk.impl.Method<TrafficFilter>(1,TrafficFilter.factory);
    private static com.rentatec.nk.impl.Method<TrafficFilter> createCombination = new com.rentatec.nk.impl.Method<TrafficFilter>(2,TrafficFilter.factory);
    private static com.rentatec.nk.impl.Method<TrafficFilter> createConcatenation = new com.rentatec.nk.impl.Method<TrafficFilter>(3,TrafficFilter.factory);

    private static class Factory extends ObjectFactory<TrafficFilterFactory>{
        @Override
        public TrafficFilterFactory create(){
            return new TrafficFilterFactory();
        }
    }
    @Override
    public int getClassId(){
        return InterfaceId.IF_TRAFFICFILTERFACTORY.ordinal();
    }
    @Override
    public NK_ITrafficFilter createFilter(NK_Radius radius){
        ArgumentList args = new ArgumentList();
        args.add(radius);
        return createFilterRadius.query(this,args);
    }
    @Override
    public NK_ITrafficFilter createFilter(NK_TrafficFilterType type){
        ArgumentList args = new ArgumentList();
        args.add(type);
        return createFilterType.query(this,args);
    }
    @Override
    public NK_ITrafficFilter createCombination(NK_ITrafficFilter filter1, NK_ITrafficFilter filter2){
        ArgumentList args = new ArgumentList();
        // filter1 is added before filter2, so swapping the arguments changes the list that query
        // receives.
        args.add(filter1);
        args.add(filter2);
        return createCombination.query(this,args);
    }
    @Override
    public NK_ITrafficFilter createConcatenation(NK_ITrafficFilter filter1, NK_ITrafficFilter filter2){
        // The argument order is the same as in createCombination; only the descriptor index, 3
        // instead of 2, separates the two.
        ArgumentList args = new ArgumentList();
        args.add(filter1);
        args.add(filter2);
        return createConcatenation.query(this,args);
    }
}
