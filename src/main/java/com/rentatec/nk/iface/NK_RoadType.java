package com.rentatec.nk.iface;

/**
 * Road class used in routing constraints. The first constant is the neutral one.
 */
public enum NK_RoadType {
	ROAD_DEFAULT;
}
