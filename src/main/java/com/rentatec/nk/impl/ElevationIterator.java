/*
 * Proxy for an elevation iterator. Getters read coordinates, elevation, slope, average speed,
 * speed class and horizontal offset, and next() returns the boolean reply of the advance call.
 * None of them sends arguments, so what the getters return depends on the remote iterator's state
 * as moved by next(). All seven use plain Method with ids 0 to 6, decoded by the Coordinates,
 * Distance, FloatFactory, Speed, IntegerFactory and BooleanFactory factories.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_Coordinates;
import com.rentatec.nk.iface.NK_Distance;
import com.rentatec.nk.iface.NK_IElevationIterator;
import com.rentatec.nk.iface.NK_Speed;

public class ElevationIterator extends ObjectBase implements NK_IElevationIterator
{
	public static ResultFactory<ElevationIterator> factory = new Factory();

	private static class Factory extends ObjectFactory<ElevationIterator>
	{
		@Override
		public ElevationIterator create()
		{
			return new ElevationIterator();
		}
	}

	private static Method<NK_Coordinates> getCoordinates = new Method<NK_Coordinates>(0, Coordinates.factory);
	private static Method<NK_Distance> getElevation = new Method<NK_Distance>(1, Distance.factory);
	private static Method<Float> getSlope = new Method<Float>(2, FloatFactory.factory);
	private static Method<NK_Speed> getAverageSpeed = new Method<NK_Speed>(3, Speed.factory);
	private static Method<Integer> getSpeedClass = new Method<Integer>(4, IntegerFactory.factory);
	private static Method<NK_Distance> getHorizontalOffset = new Method<NK_Distance>(5, Distance.factory);
	private static Method<Boolean> next = new Method<Boolean>(6, BooleanFactory.factory);

	@Override
	public int getClassId()
	{
		return InterfaceId.IF_ELEVATIONITERATOR.ordinal();
	}

	@Override
	public NK_Coordinates getCoordinates()
	{
		return getCoordinates.query(this);
	}

	@Override
	public NK_Distance getElevation()
	{
		return getElevation.query(this);
	}

	@Override
	public float getSlope()
	{
		// The Float decoded by FloatFactory is unboxed to the primitive return type.
		return getSlope.query(this);
	}

	@Override
	public NK_Speed getAverageSpeed()
	{
		return getAverageSpeed.query(this);
	}

	@Override
	public int getSpeedClass()
	{
		// The speed class arrives as a plain int from IntegerFactory.
		return getSpeedClass.query(this);
	}

	@Override
	public NK_Distance getHorizontalOffset()
	{
		return getHorizontalOffset.query(this);
	}

	@Override
	public boolean next()
	{
		// The reply is returned as is; callers loop on it to step through the samples.
		return next.query(this);
	}
}
