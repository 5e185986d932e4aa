/*
 * Client-side proxy for a route via point. Each getter passes this object to a static Method
 * descriptor whose index and result factory decide the value returned. The two static factories
 * let other code build single instances or arrays of them.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_Distance;
import com.rentatec.nk.iface.NK_IRouteViaPoint;
import com.rentatec.nk.iface.NK_Time;

public class RouteViaPoint
	extends ObjectBase
	implements NK_IRouteViaPoint
{
	static public ResultFactory<RouteViaPoint> factory = new Factory();
	
	static public ResultFactory<ObjectArray<NK_IRouteViaPoint>> arrayFactory = new ArrayFactory();
	
	/**
	 * Indices 0 to 3 are given to query along with this object. The float getters unbox the
	 * result, so a null Float would throw NullPointerException.
	 */
	private static Method<Float> getLatitude = new Method<Float>(0, FloatFactory.factory);
	private static Method<Float> getLongitude = new Method<Float>(1, FloatFactory.factory);
	private static Method<NK_Distance> getRouteDistance = new Method<NK_Distance>(2, Distance.factory);
	private static Method<NK_Time> getEstimatedViaTime = new Method<NK_Time>(3, Time.factory);
	
	
	@Override
	public int getClassId()
	{
		// The id is the enum ordinal, so reordering the InterfaceId constants changes this value.
		return InterfaceId.IF_ROUTEVIAPOINT.ordinal();
	}


	@Override
	public float GetLatitude()
	{
		return getLatitude.query(this);
	}


	@Override
	public float GetLongitude()
	{
		return getLongitude.query(this);
	}


	@Override
	public NK_Distance GetRouteDistance()
	{
		return getRouteDistance.query(this);
	}


	@Override
	public NK_Time GetEstimatedViaTime()
	{
		return getEstimatedViaTime.query(this);
	}

	private static class ArrayFactory
		extends ObjectFactory<ObjectArray<NK_IRouteViaPoint>>
	{

		@Override
		public ObjectArray<NK_IRouteViaPoint> create()
		{
			return new ObjectArray<NK_IRouteViaPoint>(factory);
		}
		
	}
	
	private static class Factory
		extends ObjectFactory<RouteViaPoint>
	{

		@Override
		public RouteViaPoint create()
		{
			return new RouteViaPoint();
		}
		
	}
	
}
