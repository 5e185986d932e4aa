package com.rentatec.nk.iface;

/**
 * Marking between two lanes. The first constant is the neutral one.
 */
public enum NK_LaneDivider {
	DIVIDER_NONE;
}
