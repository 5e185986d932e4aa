/*
 * Basic filter kinds for NK_ITrafficFilterFactory.createFilter, covering none, present collisions
 * and recent collisions.
 */
package com.rentatec.nk.iface;

public enum NK_TrafficFilterType {
	FILTER_NONE,
	FILTER_PRESENT_COLLISIONS,
	FILTER_RECENT_COLLISIONS;
}
