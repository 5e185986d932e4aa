package com.rentatec.nk.iface;

/**
 * Why guidance ended. The first constant is the neutral one.
 */
public enum NK_TerminationReason {
	REASON_DEFAULT;
}
