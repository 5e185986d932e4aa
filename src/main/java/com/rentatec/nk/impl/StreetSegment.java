/*
 * Answers questions about one street segment: country code, region abbreviation, street and city
 * names, road number, road class, whether it is urban, and its speed limit. Text values come
 * through StringFactory. The flag and the road class are unboxed from Boolean and Integer, and the
 * speed limit is a SpeedLimit object built by SpeedLimit.factory. The descriptors are numbered 0
 * to 7 in declaration order.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_ISpeedLimit;
import com.rentatec.nk.iface.NK_IStreetSegment;

public class StreetSegment extends ObjectBase implements NK_IStreetSegment {
	private static class Factory extends ObjectFactory<StreetSegment> {
		@Override
		public StreetSegment create() {
			return new StreetSegment();
		}
	};

	public static ResultFactory<StreetSegment> factory = new Factory();

	@Override
	public int getClassId() {
		return InterfaceId.IF_STREETSEGMENT.ordinal();
	}

	private static Method<String> getCountryCode = new Method<String>(0, StringFactory.factory);

	@Override
	public String getCountryCode() {
		return getCountryCode.query(this);
	}

	private static Method<String> getRegionAbbreviation = new Method<String>(1, StringFactory.factory);

	@Override
	public String getRegionAbbreviation() {
		return getRegionAbbreviation.query(this);
	}

	private static Method<String> getStreetName = new Method<String>(2, StringFactory.factory);

	@Override
	public String getStreetName() {
		return getStreetName.query(this);
	}

	private static Method<String> getRoadNumber = new Method<String>(3, StringFactory.factory);

	@Override
	public String getRoadNumber() {
		return getRoadNumber.query(this);
	}

	private static Method<String> getCityName = new Method<String>(4, StringFactory.factory);

	@Override
	public String getCityName() {
		return getCityName.query(this);
	}

	private static Method<Boolean> isUrban = new Method<Boolean>(5, BooleanFactory.factory);

	@Override
	public boolean isUrban() {
		return isUrban.query(this);
	}

	private static Method<SpeedLimit> getSpeedLimit = new Method<SpeedLimit>(6, SpeedLimit.factory);

	/**
	 * The caller chooses the urban argument; this method does not consult isUrban before sending
	 * it.
	 */
	@Override
	public NK_ISpeedLimit getSpeedLimit(boolean urban) {
		ArgumentList args = new ArgumentList();
		args.add(urban);
		return getSpeedLimit.query(this, args);
	}

	private static Method<Integer> getRoadClass = new Method<Integer>(7, IntegerFactory.factory);

	@Override
	public int getRoadClass() {
		return getRoadClass.query(this);
	}

}
