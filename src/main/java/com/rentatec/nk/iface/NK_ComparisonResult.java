package com.rentatec.nk.iface;

/**
 * Result of comparing two route snapshots. The first constant is the neutral one.
 */
public enum NK_ComparisonResult {
	COMPARISON_EQUAL;
}
