package com.rentatec.nk.iface;

/**
 * Side of the road a search result lies on. The first constant is the neutral one.
 */
public enum NK_RoadSide {
	SIDE_BOTH,
	SIDE_LEFT,
	SIDE_RIGHT;
}
