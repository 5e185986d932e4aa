package com.rentatec.nk.iface;

/**
 * Condition a speed limit depends on. The first constant is the neutral one.
 */
public enum NK_SpeedLimitDependency {
	DEPENDENCY_NONE;
}
