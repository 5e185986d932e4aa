/*
 * The reason for a rerouting, which is a traffic occurrence, its clearance, or something else.
 */
package com.rentatec.nk.iface;

/* 
 * Rerouting reasons
 */
public enum NK_ReroutingReason {
	REROUTING_TRAFFIC_OCCURRENCE,
	REROUTING_TRAFFIC_CLEARANCE,
	REROUTING_OTHER;
}
