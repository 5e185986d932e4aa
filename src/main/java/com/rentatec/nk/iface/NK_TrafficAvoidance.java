/*
 * Avoidance setting used by NK_ITrafficManager preferences, including an invalid value.
 */
package com.rentatec.nk.iface;

/* 
 * Traffic avoidance
 */
public enum NK_TrafficAvoidance {
	TRAFFIC_INVALID,
	TRAFFIC_AUTOMATIC,
	TRAFFIC_AVOID,
	TRAFFIC_IGNORE;
}
