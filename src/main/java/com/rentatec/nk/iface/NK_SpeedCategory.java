package com.rentatec.nk.iface;

/**
 * Road category for a country speed limit. The first constant is the neutral one.
 */
public enum NK_SpeedCategory {
	SPEED_DEFAULT;
}
