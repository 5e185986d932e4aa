/*
 * Proxy for guidance along a route. It starts and stops guidance, recalculates, takes snapshots of
 * the current route, requests advice, blocks and releases route sections, and toggles destination
 * and pedestrian advices. Each public method forwards to a static descriptor numbered 0 to 14, and
 * methods with parameters pack them into an ArgumentList. A listener is attached by wrapping the
 * caller's NK_IGuidanceListener in a GuidanceListener tied to this object's unique id.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_Distance;
import com.rentatec.nk.iface.NK_IGuidanceListener;
import com.rentatec.nk.iface.NK_ILocation;
import com.rentatec.nk.iface.NK_IRoute;
import com.rentatec.nk.iface.NK_IRouteGuidance;
import com.rentatec.nk.iface.NK_IRouteSnapshot;

public class RouteGuidance extends ObjectBase implements NK_IRouteGuidance {

	private static class Factory extends ObjectFactory<RouteGuidance> {

		@Override
		public RouteGuidance create() {
			return new RouteGuidance();
		}

	}

	/**
	 * Shared factory used wherever a reply carries a RouteGuidance object.
	 */
	public static ResultFactory<RouteGuidance> factory = new Factory();

	public int getClassId() {
		return InterfaceId.IF_ROUTEGUIDANCE.ordinal();
	}

	/**
	 * Call ids run from 0 to 14 in declaration order, starting with the attach and detach
	 * descriptors.
	 */
	private static AttachListener attachListener = new AttachListener(0);
	private static DetachListener detachListener = new DetachListener(1);
	private static Method<Boolean> start = new Method<Boolean>(2, BooleanFactory.factory);
	private static Method<Boolean> stop = new Method<Boolean>(3, BooleanFactory.factory);
	private static Method<Boolean> recalculate = new Method<Boolean>(4, BooleanFactory.factory);
	/**
	 * The reply is decoded by RouteSnapshot.factory, so callers get a RouteSnapshot proxy rather
	 * than a Boolean.
	 */
	private static Method<RouteSnapshot> createRouteSnapshot = new Method<RouteSnapshot>(5, RouteSnapshot.factory);
	private static Method<Boolean> requestAdvice = new Method<Boolean>(6, BooleanFactory.factory);
	private static Method<Boolean> blockSection = new Method<Boolean>(7, BooleanFactory.factory);
	private static Method<Boolean> blockSectionLocation = new Method<Boolean>(8, BooleanFactory.factory);
	private static Method<Boolean> blockingExistent = new Method<Boolean>(9, BooleanFactory.factory);
	private static Method<Boolean> releaseBlocking = new Method<Boolean>(10, BooleanFactory.factory);
	private static Method<Boolean> setPlayDestinationAdvices = new Method<Boolean>(11, BooleanFactory.factory);
	private static Method<Boolean> getPlayDestinationAdvices = new Method<Boolean>(12, BooleanFactory.factory);
	private static Method<Boolean> setPedestrianAdvices = new Method<Boolean>(13, BooleanFactory.factory);
	private static Method<Boolean> getPedestrianAdvices = new Method<Boolean>(14, BooleanFactory.factory);

	/**
	 * The caller's listener is wrapped in a new GuidanceListener tied to getUniqueId(), and the
	 * wrapper is what the attach descriptor receives.
	 */
	public boolean attachListener(NK_IGuidanceListener listener) {
		return attachListener.query(this, new GuidanceListener(getUniqueId(), listener));
	}

	/**
	 * Detach passes the caller's own listener, so pairing it with the earlier wrapper is left to
	 * DetachListener.
	 */
	public boolean detachListener(NK_IGuidanceListener listener) {
		return detachListener.query(this, listener);
	}

	/**
	 * The route is the only argument; the Boolean reply is unboxed to the return type.
	 */
	public boolean start(NK_IRoute route) {
		ArgumentList args = new ArgumentList();
		args.add(route);
		return start.query(this, args);
	}

	public boolean stop() {
		return stop.query(this);
	}

	public boolean recalculate() {
		return recalculate.query(this);
	}

	public NK_IRouteSnapshot createRouteSnapshot() {
		return createRouteSnapshot.query(this);
	}

	public boolean requestAdvice() {
		return requestAdvice.query(this);
	}

	/**
	 * The two blockSection overloads use different call ids: 7 for a distance and 8 for a
	 * location.
	 */
	public boolean blockSection(NK_Distance max_blocking_distance_from) {
		ArgumentList args = new ArgumentList();
		args.add(max_blocking_distance_from);
		return blockSection.query(this, args);
	}

	public boolean blockSection(NK_ILocation location) {
		ArgumentList args = new ArgumentList();
		args.add(location);
		return blockSectionLocation.query(this, args);
	}

	/**
	 * Argument-free check answered by call id 9.
	 */
	public boolean blockingExistent() {
		return blockingExistent.query(this);
	}

	/**
	 * Argument-free call under id 10.
	 */
	public boolean releaseBlocking() {
		return releaseBlocking.query(this);
	}

	/**
	 * Setter and getter for destination advices use ids 11 and 12; the flag is the only argument.
	 */
	public boolean setPlayDestinationAdvices(boolean play_advices) {
		ArgumentList args = new ArgumentList();
		args.add(play_advices);
		return setPlayDestinationAdvices.query(this, args);
	}

	public boolean getPlayDestinationAdvices() {
		return getPlayDestinationAdvices.query(this);
	}

	/**
	 * Setter and getter for pedestrian advices use ids 13 and 14.
	 */
	public boolean setPedestrianAdvices(boolean enable_pedestrian_advices) {
		ArgumentList args = new ArgumentList();
		args.add(enable_pedestrian_advices);
		return setPedestrianAdvices.query(this, args);
	}

	public boolean getPedestrianAdvices() {
		return getPedestrianAdvices.query(this);
	}

}
