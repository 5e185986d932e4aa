package com.rentatec.nk.iface;

/**
 * How the automatic map is turned. The first constant is the neutral one.
 */
public enum NK_MapOrientation {
	ORIENTATION_NORTH;
}
