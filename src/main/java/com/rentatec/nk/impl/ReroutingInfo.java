/*
 * Proxy describing a rerouting, with two argument-free calls. Call 0 returns the reason, decoded
 * by an EnumFactory over NK_ReroutingReason.values(). Call 1 returns the related traffic message,
 * decoded by TrafficMessage.factory.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_IReroutingInfo;
import com.rentatec.nk.iface.NK_ITrafficMessage;
import com.rentatec.nk.iface.NK_ReroutingReason;

public class ReroutingInfo extends ObjectBase implements NK_IReroutingInfo {

	private static class Factory extends ObjectFactory<ReroutingInfo> {

		@Override
		public ReroutingInfo create() {
			return new ReroutingInfo();
		}

	}

	public static ResultFactory<ReroutingInfo> factory = new Factory();

	@Override
	public int getClassId() {
		return InterfaceId.IF_REROUTINGINFO.ordinal();
	}

	/**
	 * The enum's values() array is handed to the factory so that it can map the reply onto a
	 * constant.
	 */
	private static Method<NK_ReroutingReason> getReroutingReason = new InvariantMethod<NK_ReroutingReason>(0, new EnumFactory<NK_ReroutingReason>(NK_ReroutingReason.values()));

	public NK_ReroutingReason getReroutingReason() {
		return getReroutingReason.query(this);
	}

	private static Method<com.rentatec.nk.impl.TrafficMessage> getTrafficMessage = new InvariantMethod<TrafficMessage>(1, TrafficMessage.factory);

	public NK_ITrafficMessage getTrafficMessage() {
		return getTrafficMessage.query(this);
	}

}
