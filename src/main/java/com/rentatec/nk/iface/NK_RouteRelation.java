package com.rentatec.nk.iface;

/* 
 * Route relation (driving direction)
 */
public enum NK_RouteRelation {
	/**
	 * RELATION_UNDEFINED is last, so it does not have ordinal 0.
	 */
	RELATION_PRESENT_COLLISION,
	RELATION_PREVIOUS_COLLISION,
	RELATION_UNDEFINED;
}
