/*
 * Reads a speed camera's type, coordinates, speed limit, distance and an integer id, and sets or
 * reads its highlight flag. Each accessor calls query on a static descriptor numbered 0 to 6 in
 * declaration order, and that descriptor's factory decodes the result. EnumFactory decodes the
 * type; the Coordinates, Speed and Distance factories build the value objects; BooleanFactory and
 * IntegerFactory supply the flag and the id.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_Coordinates;
import com.rentatec.nk.iface.NK_Distance;
import com.rentatec.nk.iface.NK_ISpeedCamera;
import com.rentatec.nk.iface.NK_Speed;
import com.rentatec.nk.iface.NK_SpeedCameraType;

public class SpeedCamera extends ObjectBase implements NK_ISpeedCamera {
	private static class Factory extends ObjectFactory<SpeedCamera> {
		@Override
		public SpeedCamera create() {
			return new SpeedCamera();
		}
	};

	public static ResultFactory<SpeedCamera> factory = new Factory();

	@Override
	public int getClassId() {
		return InterfaceId.IF_SPEEDCAMERA.ordinal();
	}

	private static Method<NK_SpeedCameraType> getType = new Method<NK_SpeedCameraType>(0, new EnumFactory<NK_SpeedCameraType>(NK_SpeedCameraType.values()));

	@Override
	public NK_SpeedCameraType getType() {
		return getType.query(this);
	}

	private static Method<NK_Coordinates> getCoordinates = new Method<NK_Coordinates>(1, Coordinates.factory);

	@Override
	public NK_Coordinates getCoordinates() {
		return getCoordinates.query(this);
	}

	private static Method<NK_Speed> getSpeedLimit = new Method<NK_Speed>(2, Speed.factory);

	@Override
	public NK_Speed getSpeedLimit() {
		return getSpeedLimit.query(this);
	}

	private static Method<NK_Distance> getDistance = new Method<NK_Distance>(3, Distance.factory);

	@Override
	public NK_Distance getDistance() {
		return getDistance.query(this);
	}

	private static Method<Boolean> setHighlight = new Method<Boolean>(4, BooleanFactory.factory);

	/**
	 * The flag is the only argument. The Boolean result is unboxed, so a null from query would
	 * throw NullPointerException. getHighlight reads the flag back through descriptor 5.
	 */
	@Override
	public boolean setHighlight(boolean value) {
		ArgumentList args = new ArgumentList();
		args.add(value);
		return setHighlight.query(this, args);
	}

	private static Method<Boolean> getHighlight = new Method<Boolean>(5, BooleanFactory.factory);

	@Override
	public boolean getHighlight() {
		return getHighlight.query(this);
	}

	private static Method<Integer> getDynamicPOIID = new Method<Integer>(6, IntegerFactory.factory);

	/**
	 * The Integer from query is unboxed into the int return value.
	 */
	@Override
	public int GetDynamicPOIID() {
		return getDynamicPOIID.query(this);
	}

}
