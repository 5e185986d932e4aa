/*
 * Wraps a target with a location, built by Location.factory, and a name that can be set and read.
 * Serializer.restoreTarget and TargetList's getOrigin and getTarget produce instances of this
 * class through factory.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_ILocation;
import com.rentatec.nk.iface.NK_ITarget;

public class Target extends ObjectBase implements NK_ITarget {
	private static class Factory extends ObjectFactory<Target> {
		@Override
		public Target create() {
			return new Target();
		}
	};

	public static ResultFactory<Target> factory = new Factory();

	@Override
	public int getClassId() {
		return InterfaceId.IF_TARGET.ordinal();
	}

	private static Method<Location> getLocation = new Method<Location>(0, Location.factory);

	@Override
	public NK_ILocation getLocation() {
		return getLocation.query(this);
	}

	private static Method<Boolean> setName = new Method<Boolean>(1, BooleanFactory.factory);

	/**
	 * Returns the Boolean from query unboxed.
	 */
	@Override
	public boolean setName(String name) {
		ArgumentList args = new ArgumentList();
		args.add(name);
		return setName.query(this, args);
	}

	private static Method<String> getName = new Method<String>(2, StringFactory.factory);

	@Override
	public String getName() {
		return getName.query(this);
	}
}
