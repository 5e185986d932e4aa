/*
 * Wraps a filter whose sort rule and message selection are handled by three Method descriptors,
 * indices 0 to 2. Each public method packs its arguments into an ArgumentList in parameter order
 * and calls query with this object. The factory paired with the descriptor builds the result, and
 * message lists arrive as an ObjectArray from TrafficMessage.arrayFactory.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_IObjectArray;
import com.rentatec.nk.iface.NK_ITrafficFilter;
import com.rentatec.nk.iface.NK_ITrafficMessage;
import com.rentatec.nk.iface.NK_ITrafficSnapshot;
import com.rentatec.nk.iface.NK_SortRule;

public class TrafficFilter extends ObjectBase implements NK_ITrafficFilter{
    /**
     * Shared factory that TrafficFilterFactory gives to its descriptors, so each filter those
     * calls return is a new TrafficFilter.
     */
    public static ResultFactory<TrafficFilter> factory = new TrafficFilter.Factory();
    private static com.rentatec.nk.impl.Method<Boolean> setSortRule = new com.rentatec.nk.impl.Method<Boolean>(0,BooleanFactory.factory);
    /**
     * The result factory is an EnumFactory over NK_SortRule.values(), the constants in declaration
     * order.
     */
    private static com.rentatec.nk.impl.Method<NK_SortRule> getSortRule = new com.rentatec.nk.impl.Method<NK_SortRule>(1,new EnumFactory<NK_SortRule> (NK_SortRule.values()));
    private static com.rentatec.nk.impl.Method<ObjectArray<NK_ITrafficMessage>> getTrafficMessages = new com.rentatec.nk.impl.Method<ObjectArray<NK_ITrafficMessage>>(2,TrafficMessage.arrayFactory);

    private static class Factory extends ObjectFactory<TrafficFilter>{
        @Override
        public TrafficFilter create(){
            return new TrafficFilter();
        }
    }
    /**
     * The id is the enum ordinal, so reordering the InterfaceId constants changes the value
     * returned here.
     */
    @Override
    public int getClassId(){
        return InterfaceId.IF_TRAFFICFILTER.ordinal();
    }
    @Override
    public boolean setSortRule(NK_SortRule sortRule){
        ArgumentList args = new ArgumentList();
        args.add(sortRule);
        return setSortRule.query(this,args);
    }
    @Override
    public NK_SortRule getSortRule(){
        return getSortRule.query(this);
    }
    @Override
    public NK_IObjectArray<NK_ITrafficMessage> getTrafficMessages(NK_ITrafficSnapshot snapshot){
        ArgumentList args = new ArgumentList();
        args.add(snapshot);
        return getTrafficMessages.query(this,args);
    }
}
