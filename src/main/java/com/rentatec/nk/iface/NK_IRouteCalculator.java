/*
 * Route calculation settings and calculation entry points. Vehicle type, route type, per-road-type
 * preference and per-constraint usage each have a getter and a boolean-returning setter. Routing
 * listeners attach and detach. calculate, calculateAlternative and both recalculate overloads
 * return an NK_IBackgroundTask rather than a route; one recalculate takes the old route along with
 * the target list.
 */
package com.rentatec.nk.iface;

public interface NK_IRouteCalculator extends NK_IObject {

    public NK_VehicleType getVehicleType();

    public boolean setVehicleType(NK_VehicleType vehicleType);

    public NK_RouteType getRouteType();

    public boolean setRouteType(NK_RouteType routeType);

    public NK_Preference getPreference(NK_RoadType roadType);

    public boolean setPreference(NK_RoadType roadType, NK_Preference preference);

    public boolean getConstraintUsage(NK_RoutingConstraint constraint);

    public boolean setConstraintUsage(NK_RoutingConstraint constraint, boolean useIt);

    public boolean attachListener(NK_IRoutingListener routeListener);

    public boolean detachListener(NK_IRoutingListener routeListener);

    public NK_IBackgroundTask calculate(NK_ITargetList targetList);

    public NK_IBackgroundTask calculateAlternative(NK_IRoute referenceRoute);

    public NK_IBackgroundTask recalculate(NK_IRoute oldRoute, NK_ITargetList targetList);

    public NK_IBackgroundTask recalculate(NK_ITargetList targetList);
}
