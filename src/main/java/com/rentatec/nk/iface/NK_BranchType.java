package com.rentatec.nk.iface;

/**
 * Kind of a branch in a schematic junction view. The first constant is the neutral one.
 */
public enum NK_BranchType {
	BRANCH_ALLOWED,
	BRANCH_TARGET,
	BRANCH_FORBIDDEN;
}
