package com.rentatec.nk.iface;

/**
 * Kind of route to calculate. The first constant is the neutral one.
 */
public enum NK_RouteType {
	ROUTE_DEFAULT;
}
