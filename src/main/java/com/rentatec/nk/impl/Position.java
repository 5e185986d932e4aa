/*
 * Proxy for one position fix. Coordinates, altitude, speed, course, date, time, local time, HDOP,
 * satellite count, street segment and recommended map style are each read through a descriptor
 * shared by all instances. Most descriptors are InvariantMethod; altitude and speed use plain
 * Method. Value types such as NK_Coordinates and NK_Distance are built by their own factories,
 * while the street segment comes back as a StreetSegment proxy.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_Coordinates;
import com.rentatec.nk.iface.NK_Date;
import com.rentatec.nk.iface.NK_Distance;
import com.rentatec.nk.iface.NK_IPosition;
import com.rentatec.nk.iface.NK_IStreetSegment;
import com.rentatec.nk.iface.NK_MapStyle;
import com.rentatec.nk.iface.NK_Speed;
import com.rentatec.nk.iface.NK_Time;

public class Position extends ObjectBase implements NK_IPosition {
	public static ResultFactory<Position> factory = new Factory();
	
	/**
	 * Method ids run from 0 to 10 in the order the getters appear.
	 */
	private static Method<NK_Coordinates> getCoordinates = new InvariantMethod<NK_Coordinates>(0, Coordinates.factory);
	private static Method<NK_Distance> getAltitude = new Method<NK_Distance>(1, Distance.factory);
	private static Method<NK_Speed> getSpeed = new Method<NK_Speed>(2, Speed.factory);
	/**
	 * Course and HDOP are decoded as Float and unboxed into the float return values.
	 */
	private static Method<Float> getCourse = new InvariantMethod<Float>(3, FloatFactory.factory);
	private static Method<NK_Date> getDate = new InvariantMethod<NK_Date>(4, Date.factory);
	private static Method<NK_Time> getTime = new InvariantMethod<NK_Time>(5, Time.factory);
    private static Method<NK_Time> getLocalTime = new InvariantMethod<NK_Time>(6, Time.factory);
    private static Method<Float> getHdop = new InvariantMethod<Float>(7, FloatFactory.factory);
    /**
     * The satellite count is decoded as Integer and unboxed into an int.
     */
    private static Method<Integer> getSatelliteCount = new InvariantMethod<Integer>(8, IntegerFactory.factory);
    private static Method<StreetSegment> getStreetSegment = new InvariantMethod<StreetSegment>(9, StreetSegment.factory);
    /**
     * The map style is decoded by an EnumFactory given every NK_MapStyle constant.
     */
    private static Method<NK_MapStyle> getRecommendedMapStyle = new InvariantMethod<NK_MapStyle>(10, new EnumFactory<NK_MapStyle>(NK_MapStyle.values()));
    
	@Override
	public int getClassId() {
		return InterfaceId.IF_POSITION.ordinal();
	}

	@Override
	public NK_Coordinates getCoordinates() {
		return getCoordinates.query(this);
	}

	@Override
	public NK_Distance getAltitude() {
		return getAltitude.query(this);
	}

	@Override
	public NK_Speed getSpeed() {
		return getSpeed.query(this);
	}

	@Override
	public float getCourse() {
		return getCourse.query(this);
	}

	@Override
	public NK_Date getDate() {
		return getDate.query(this);
	}

	@Override
	public NK_Time getTime() {
		return getTime.query(this);
	}

	@Override
	public NK_Time getLocalTime() {
		return getLocalTime.query(this);
	}

	@Override
	public float getHdop() {
		return getHdop.query(this);
	}

	@Override
	public int getSatelliteCount() {
		return getSatelliteCount.query(this);
	}

	@Override
	public NK_IStreetSegment getStreetSegment() {
		// The StreetSegment result is a proxy for a remote object, typed here as
		// NK_IStreetSegment.
		return getStreetSegment.query(this);
	}

	@Override
	public NK_MapStyle getRecommendedMapStyle() {
		return getRecommendedMapStyle.query(this);
	}
	
	private static class Factory extends ObjectFactory<Position> {
		@Override
		public Position create() {
			return new Position();
		}
	}
}
