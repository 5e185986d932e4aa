/*
 * Proxy for one lane, answering whether it lies on the route, which column it belongs to and what
 * its left divider is, each fetched by a numbered call.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_ILane;
import com.rentatec.nk.iface.NK_LaneDivider;

public class Lane extends ObjectBase implements NK_ILane
{
    public static ResultFactory<Lane> factory = new Factory();

    private static class Factory extends ObjectFactory<Lane>
    {
        @Override
        public Lane create()
        {
            return new Lane();
        }
    }

    
    private static Method<Boolean> getRouteFlag = new Method<Boolean>(0, BooleanFactory.factory);
    private static Method<Integer> getParentColumn = new Method<Integer>(1, IntegerFactory.factory);
    /**
     * The left divider arrives as an NK_LaneDivider constant decoded by an EnumFactory over that
     * enum's values().
     */
    private static Method<NK_LaneDivider> getLeftDivider= new Method<NK_LaneDivider>(2, new EnumFactory<NK_LaneDivider>(NK_LaneDivider.values()));

    public Lane() {}
	
	public int getClassId()
	{
		return InterfaceId.IF_LANE.ordinal();
	}

	public boolean getRouteFlag()
	{
		return getRouteFlag.query(this).booleanValue();
	}

	public int getParentColumn()
	{
		return getParentColumn.query(this).intValue();
	}

	public NK_LaneDivider getLeftDivider()
	{
		return getLeftDivider.query(this);
	}

}
