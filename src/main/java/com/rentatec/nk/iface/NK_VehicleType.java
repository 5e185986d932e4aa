package com.rentatec.nk.iface;

/**
 * Vehicle a route is calculated for. The first constant is the neutral one.
 */
public enum NK_VehicleType {
	VEHICLE_DEFAULT;
}
