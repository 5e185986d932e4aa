package com.rentatec.nk.iface;

/**
 * Detail level of the kernel log. The first constant is the neutral one.
 */
public enum NK_LogLevel {
	LEVEL_DEBUG;
}
