/*
 * Proxy for lane view settings, holding a perspective with a setter that returns a boolean answer
 * and a matching getter.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_ILaneViewOptions;
import com.rentatec.nk.iface.NK_Perspective;

public class LaneViewOptions extends ObjectBase implements NK_ILaneViewOptions
{
    public static ResultFactory<LaneViewOptions> factory = new Factory();

    private static class Factory extends ObjectFactory<LaneViewOptions>
    {
        @Override
        public LaneViewOptions create()
        {
            return new LaneViewOptions();
        }
    }

    
    private static Method<Boolean> setPerspective = new Method<Boolean>(0, BooleanFactory.factory);
    private static Method<NK_Perspective> getPerspective = new Method<NK_Perspective>(1, new EnumFactory<NK_Perspective>(NK_Perspective.values()));

    public LaneViewOptions() {}
	
	public int getClassId()
	{
		return InterfaceId.IF_LANEVIEWOPTIONS.ordinal();
	}

	/**
	 * The perspective is packed as the single argument and the call's boolean answer is returned;
	 * getPerspective reads the value back as an NK_Perspective constant.
	 */
	public boolean setPerspective(NK_Perspective perspective)
	{
		ArgumentList args = new ArgumentList();
		args.add(perspective);
		return setPerspective.query(this, args).booleanValue();
	}

	public NK_Perspective getPerspective()
	{
		return getPerspective.query(this);
	}

}
