/*
 * Outcome of a guidance run: its result code and the reason it terminated.
 */
package com.rentatec.nk.iface;

public interface NK_IGuidanceResult extends NK_IObject {

    public NK_TerminationReason getTerminationReason();

    public NK_GuidanceResultCode getResultCode();
}
