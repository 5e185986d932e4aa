/*
 * Describes a speed limit: its speed, decoded by Speed.factory from a value and a unit index, plus
 * its type and dependency, each decoded as an enum. Each getter calls query without arguments on
 * descriptor 0, 1 or 2.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_ISpeedLimit;
import com.rentatec.nk.iface.NK_Speed;
import com.rentatec.nk.iface.NK_SpeedLimitDependency;
import com.rentatec.nk.iface.NK_SpeedLimitType;

public class SpeedLimit extends ObjectBase implements NK_ISpeedLimit {
	private static class Factory extends ObjectFactory<SpeedLimit> {
		@Override
		public SpeedLimit create() {
			return new SpeedLimit();
		}
	};

	/**
	 * StreetSegment.getSpeedLimit returns instances of this class built through this factory.
	 */
	public static ResultFactory<SpeedLimit> factory = new Factory();

	@Override
	public int getClassId() {
		return InterfaceId.IF_SPEEDLIMIT.ordinal();
	}

	private static Method<NK_Speed> getValue = new Method<NK_Speed>(0, Speed.factory);

	@Override
	public NK_Speed getValue() {
		return getValue.query(this);
	}

	private static Method<NK_SpeedLimitType> getType = new Method<NK_SpeedLimitType>(1, new EnumFactory<NK_SpeedLimitType>(NK_SpeedLimitType.values()));

	@Override
	public NK_SpeedLimitType getType() {
		return getType.query(this);
	}

	private static Method<NK_SpeedLimitDependency> getDependency = new Method<NK_SpeedLimitDependency>(2, new EnumFactory<NK_SpeedLimitDependency>(NK_SpeedLimitDependency.values()));

	@Override
	public NK_SpeedLimitDependency getDependency() {
		return getDependency.query(this);
	}

}
