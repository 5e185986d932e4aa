package com.rentatec.nk.iface;

/* 
 * Constraints of route calculation
 */
public enum NK_RoutingConstraint {
	/**
	 * Ordinals follow this declaration order.
	 */
	CONSTRAINT_BLOCKING,
	CONSTRAINT_TRAFFIC,
	CONSTRAINT_ALTERNATIVE_ROUTE;
}
