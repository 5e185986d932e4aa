/*
 * Proxy for routing progress, decoded as the payload of a progress event. Its two getters query
 * indices 0 and 1 and unbox the Integer results.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_IRoutingProgress;

public class RoutingProgress
	extends ObjectBase
	implements NK_IRoutingProgress
{

	static public ResultFactory<RoutingProgress> factory = new Factory();
	
	/**
	 * A null result would throw NullPointerException when it is unboxed to int in the getters.
	 */
	private static Method<Integer> getTargetIndex = new Method<Integer>(0, IntegerFactory.factory);
	private static Method<Integer> getProgress = new Method<Integer>(1, IntegerFactory.factory);
	
	
	@Override
	public int getClassId()
	{
		return InterfaceId.IF_ROUTINGPROGRESS.ordinal();
	}

	
	@Override
	public int getTargetIndex()
	{
		return getTargetIndex.query(this);
	}

	
	@Override
	public int getProgress()
	{
		return getProgress.query(this);
	}

	private static class Factory
		extends ObjectFactory<RoutingProgress>
	{

		@Override
		public RoutingProgress create()
		{
			return new RoutingProgress();
		}
		
	}
	
}
