/*
 * Orderings accepted by NK_ITrafficFilter.setSortRule, where SORT_NONE means no ordering.
 */
package com.rentatec.nk.iface;

public enum NK_SortRule {
	SORT_NONE,
	SORT_DISTANCE,
	SORT_DELAY,
	SORT_ROAD_NUMBER;
}
