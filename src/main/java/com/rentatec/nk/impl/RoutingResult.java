/*
 * Proxy for a finished routing result. Both getters go through InvariantMethod descriptors.
 * cache() queries each once and then calls discard(), and RoutingListener calls it before the
 * finished event fires.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_IRoute;
import com.rentatec.nk.iface.NK_IRoutingResult;
import com.rentatec.nk.iface.NK_RoutingResultCode;

public class RoutingResult
	extends ObjectBase
	implements NK_IRoutingResult
{

	static public ResultFactory<RoutingResult> factory = new Factory();
	
	/**
	 * The result code decoder is built from the enum's values() array, so it receives the
	 * constants in declaration order.
	 */
	private static Method<NK_RoutingResultCode> getResultCode =
			new InvariantMethod<NK_RoutingResultCode>(0, new EnumFactory<NK_RoutingResultCode>(NK_RoutingResultCode.values()));
	
	private static Method<Route> getRoute =
			new InvariantMethod<Route>(1, Route.factory);
	
	
	@Override
	public int getClassId()
	{
		return InterfaceId.IF_ROUTINGRESULT.ordinal();
	}

	
	@Override
	public NK_RoutingResultCode getResultCode()
	{
		return getResultCode.query(this);
	}

	
	@Override
	public NK_IRoute getRoute()
	{
		return getRoute.query(this);
	}

	
	public void cache()
	{
		// query all values once so they are cached locally
		getResultCode();
		getRoute();
		
		// then release the object at the server
		discard();
	}
	
	
	private static class Factory
		extends ObjectFactory<RoutingResult>
	{

		@Override
		public RoutingResult create()
		{
			return new RoutingResult();
		}
		
	}
	
}
