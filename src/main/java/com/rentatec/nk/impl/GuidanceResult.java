/*
 * Proxy for the outcome of a guidance run, giving its termination reason and result code through
 * two numbered Method descriptors.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_GuidanceResultCode;
import com.rentatec.nk.iface.NK_IGuidanceResult;
import com.rentatec.nk.iface.NK_TerminationReason;

public class GuidanceResult extends ObjectBase implements NK_IGuidanceResult
{
    public static ResultFactory<GuidanceResult> factory = new Factory();

    private static class Factory extends ObjectFactory<GuidanceResult>
    {
        @Override
        public GuidanceResult create()
        {
            return new GuidanceResult();
        }
    }

    
    /**
     * Each EnumFactory is given its enum's values() array, so the reply is decoded into one of
     * that enum's constants; ids 0 and 1 select which of the two values is queried.
     */
    private static Method<NK_TerminationReason> getTerminationReason = new Method<NK_TerminationReason>(0, new EnumFactory<NK_TerminationReason>(NK_TerminationReason.values()));
    private static Method<NK_GuidanceResultCode> getResultCode = new Method<NK_GuidanceResultCode>(1, new EnumFactory<NK_GuidanceResultCode>(NK_GuidanceResultCode.values()));

    public GuidanceResult() {}
	
	public int getClassId()
	{
		return InterfaceId.IF_GUIDANCERESULT.ordinal();
	}

	public NK_TerminationReason getTerminationReason()
	{
		return getTerminationReason.query(this);
	}

	public NK_GuidanceResultCode getResultCode()
	{
		return getResultCode.query(this);
	}

}
