/*
 * Route proxy that adds visibility, style and road-type lookup calls to the inherited
 * RouteSnapshot calls. It numbers its own calls from the protected static counter id, which
 * RouteSnapshot leaves at its final value.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_IRoute;
import com.rentatec.nk.iface.NK_RoadType;

public class Route extends RouteSnapshot implements NK_IRoute {

	private static class Factory extends ObjectFactory<Route> {

		@Override
		public Route create() {
			return new Route();
		}

	}

	public static ResultFactory<Route> factory = new Factory();

	public int getClassId() {
		return InterfaceId.IF_ROUTE.ordinal();
	}

	// method ids continue after those of RouteSnapshot
	private static Method<Boolean> setVisibility = new Method<Boolean>(id, BooleanFactory.factory);
	/**
	 * Java initializes RouteSnapshot's statics before these, so id is already 11. setVisibility
	 * above therefore gets 11, this 12, setStyle 13, getStyle 14 and containsElement 15.
	 */
	private static Method<Boolean> getVisibility = new Method<Boolean>(id + 1, BooleanFactory.factory);
	private static Method<Boolean> setStyle = new Method<Boolean>(id + 2, BooleanFactory.factory);
	private static Method<Integer> getStyle = new Method<Integer>(id + 3, IntegerFactory.factory);
	private static Method<Boolean> containsElement = new Method<Boolean>(id + 4, BooleanFactory.factory);
	
	public boolean setVisibility(boolean visible) {
		ArgumentList args = new ArgumentList();
		args.add(visible);
		return setVisibility.query(this, args);
	}

	public boolean getVisibility() {
		return getVisibility.query(this);
	}

	public boolean setStyle(int styleId) {
		ArgumentList args = new ArgumentList();
		args.add(styleId);
		return setStyle.query(this, args);
	}

	public int getStyle() {
		return getStyle.query(this);
	}

	/**
	 * The road type is the only argument sent.
	 */
	public boolean containsElement(NK_RoadType roadType) {
		ArgumentList args = new ArgumentList();
		args.add(roadType);
		return containsElement.query(this, args);
	}
	
}
