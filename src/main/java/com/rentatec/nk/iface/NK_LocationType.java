package com.rentatec.nk.iface;

/**
 * Kind of location a traffic message refers to. The first constant is the neutral one.
 */
public enum NK_LocationType {
	LOCATION_DEFAULT;
}
