package com.rentatec.nk.iface;

/**
 * Kind of speed limit. The first constant is the neutral one.
 */
public enum NK_SpeedLimitType {
	LIMIT_DEFAULT;
}
