/*
 * Reports a traffic box's message, type and distance. The message and type use InvariantMethod
 * descriptors, while the distance uses a plain Method. The message is built by
 * TrafficMessage.factory and returned as NK_ITrafficMessage, and the type is decoded as an enum.
 * The descriptors are numbered 0 to 2.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_Distance;
import com.rentatec.nk.iface.NK_ITrafficBox;
import com.rentatec.nk.iface.NK_ITrafficMessage;
import com.rentatec.nk.iface.NK_TrafficBoxType;

public class TrafficBox extends ObjectBase implements NK_ITrafficBox {
	private static class Factory extends ObjectFactory<TrafficBox> {
		@Override
		public TrafficBox create() {
			return new TrafficBox();
		}
	};

	public static ResultFactory<TrafficBox> factory = new Factory();

	@Override
	public int getClassId() {
		return InterfaceId.IF_TRAFFICBOX.ordinal();
	}

	private static Method<TrafficMessage> getTrafficMessage = new InvariantMethod<TrafficMessage>(0, TrafficMessage.factory);

	@Override
	public NK_ITrafficMessage getTrafficMessage() {
		return getTrafficMessage.query(this);
	}

	private static Method<NK_TrafficBoxType> getType = new InvariantMethod<NK_TrafficBoxType>(1, new EnumFactory<NK_TrafficBoxType>(NK_TrafficBoxType.values()));

	@Override
	public NK_TrafficBoxType getType() {
		return getType.query(this);
	}

	private static Method<NK_Distance> getDistance = new Method<NK_Distance>(2, Distance.factory);

	@Override
	public NK_Distance getDistance() {
		return getDistance.query(this);
	}
}
