/*
 * Selects traffic messages from a snapshot passed in on each call. It orders them by an
 * NK_SortRule that the filter holds and that callers set through setSortRule.
 */
package com.rentatec.nk.iface;

/* 
 * Traffic information filter
 */
public interface NK_ITrafficFilter extends NK_IObject {
    
    boolean setSortRule(NK_SortRule rule);
    
    NK_SortRule getSortRule();
    
    NK_IObjectArray<NK_ITrafficMessage> getTrafficMessages(NK_ITrafficSnapshot snapshot);
}
