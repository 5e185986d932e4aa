/*
 * Proxy for route calculation settings and jobs. Setters and getters for vehicle type, route type,
 * per-road-type preference and constraint usage pack their arguments into an ArgumentList and
 * forward to a numbered Method. Enum replies are decoded by an EnumFactory over the enum's
 * values(). The calculation calls return a BackgroundTask proxy rather than a route. A listener is
 * attached by wrapping it in a RoutingListener tied to this object's unique id.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_IBackgroundTask;
import com.rentatec.nk.iface.NK_IRoute;
import com.rentatec.nk.iface.NK_IRouteCalculator;
import com.rentatec.nk.iface.NK_IRoutingListener;
import com.rentatec.nk.iface.NK_ITargetList;
import com.rentatec.nk.iface.NK_Preference;
import com.rentatec.nk.iface.NK_RoadType;
import com.rentatec.nk.iface.NK_RouteType;
import com.rentatec.nk.iface.NK_RoutingConstraint;
import com.rentatec.nk.iface.NK_VehicleType;

public class RouteCalculator extends ObjectBase implements NK_IRouteCalculator {

	private static class Factory extends ObjectFactory<RouteCalculator> {

		@Override
		public RouteCalculator create() {
			return new RouteCalculator();
		}

	}

	/**
	 * Shared factory used wherever a reply carries a RouteCalculator object.
	 */
	public static ResultFactory<RouteCalculator> factory = new Factory();

	@Override
	public int getClassId() {
		return InterfaceId.IF_ROUTECALCULATOR.ordinal();
	}

	/**
	 * Call ids run from 0 to 13 in declaration order. Ids 8 and 9 belong to the attach and detach
	 * descriptors instead of Method instances.
	 */
	private static Method<Boolean> setVehicleType = new Method<Boolean>(0, BooleanFactory.factory);
	private static Method<NK_VehicleType> getVehicleType = new Method<NK_VehicleType>(1, new EnumFactory<NK_VehicleType>(NK_VehicleType.values()));
	private static Method<Boolean> setRouteType = new Method<Boolean>(2, BooleanFactory.factory);
	private static Method<NK_RouteType> getRouteType = new Method<NK_RouteType>(3, new EnumFactory<NK_RouteType>(NK_RouteType.values()));
	private static Method<Boolean> setPreference = new Method<Boolean>(4, BooleanFactory.factory);
	private static Method<NK_Preference> getPreference = new Method<NK_Preference>(5, new EnumFactory<NK_Preference>(NK_Preference.values()));
	private static Method<Boolean> setConstraintUsage = new Method<Boolean>(6, BooleanFactory.factory);
	private static Method<Boolean> getConstraintUsage = new Method<Boolean>(7, BooleanFactory.factory);
	private static AttachListener attachListener = new AttachListener(8);
	private static DetachListener detachListener = new DetachListener(9);
	/**
	 * All four calculation descriptors decode their reply with BackgroundTask.factory, so callers
	 * receive a task handle rather than a finished route.
	 */
	private static Method<BackgroundTask> calculate = new Method<BackgroundTask>(10, BackgroundTask.factory);
	private static Method<BackgroundTask> recalculate = new Method<BackgroundTask>(11, BackgroundTask.factory);
	private static Method<BackgroundTask> recalculateRoute = new Method<BackgroundTask>(12, BackgroundTask.factory);
	private static Method<BackgroundTask> calculateAlternative = new Method<BackgroundTask>(13, BackgroundTask.factory);
	
	public boolean setVehicleType(NK_VehicleType type) {
		ArgumentList args = new ArgumentList();
		args.add(type);
		return setVehicleType.query(this, args);
	}

	public NK_VehicleType getVehicleType() {
		return getVehicleType.query(this);
	}

	public boolean setRouteType(NK_RouteType type) {
		ArgumentList args = new ArgumentList();
		args.add(type);
		return setRouteType.query(this, args);
	}

	public NK_RouteType getRouteType() {
		return getRouteType.query(this);
	}

	/**
	 * The road type is added before the preference, so it is the first argument of the call.
	 */
	public boolean setPreference(NK_RoadType road_type, NK_Preference preference) {
		ArgumentList args = new ArgumentList();
		args.add(road_type);
		args.add(preference);
		return setPreference.query(this, args);
	}

	/**
	 * Reads the preference for one road type, which is sent as the only argument.
	 */
	public NK_Preference getPreference(NK_RoadType type) {
		ArgumentList args = new ArgumentList();
		args.add(type);
		return getPreference.query(this, args);
	}

	/**
	 * The constraint is added first and the on/off flag second.
	 */
	public boolean setConstraintUsage(NK_RoutingConstraint constraint, boolean active) {
		ArgumentList args = new ArgumentList();
		args.add(constraint);
		args.add(active);
		return setConstraintUsage.query(this, args);
	}

	public boolean getConstraintUsage(NK_RoutingConstraint constraint) {
		ArgumentList args = new ArgumentList();
		args.add(constraint);
		return getConstraintUsage.query(this, args);
	}

	/**
	 * The caller's listener is wrapped in a new RoutingListener tied to getUniqueId(), and the
	 * wrapper, not the caller's object, is what the attach descriptor receives.
	 */
	public boolean attachListener(NK_IRoutingListener listener) {
		return attachListener.query(this, new RoutingListener(getUniqueId(), listener));
	}

	/**
	 * Detach passes the caller's own listener, not a wrapper, so pairing it with the earlier
	 * RoutingListener is left to DetachListener.
	 */
	public boolean detachListener(NK_IRoutingListener listener) {
		return detachListener.query(this, listener);
	}

	public NK_IBackgroundTask calculate(NK_ITargetList target_list) {
		ArgumentList args = new ArgumentList();
		args.add(target_list);
		return calculate.query(this, args);
	}

	/**
	 * This overload uses call id 11 and sends only the via points.
	 */
	public NK_IBackgroundTask recalculate(NK_ITargetList via_points) {
		ArgumentList args = new ArgumentList();
		args.add(via_points);
		return recalculate.query(this, args);
	}

	/**
	 * Uses a separate call id, 12, from the single-argument overload. The route to update is added
	 * before the via points.
	 */
	public NK_IBackgroundTask recalculate(NK_IRoute route_to_update, NK_ITargetList via_points) {
		ArgumentList args = new ArgumentList();
		args.add(route_to_update);
		args.add(via_points);
		return recalculateRoute.query(this, args);
	}

	/**
	 * Sends the route as the only argument under call id 13.
	 */
	public NK_IBackgroundTask calculateAlternative(NK_IRoute alternative_route) {
		ArgumentList args = new ArgumentList();
		args.add(alternative_route);
		return calculateAlternative.query(this, args);
	}
	
}
