package com.rentatec.nk.iface;

/**
 * Options of a search. The first constant is the neutral one.
 */
public enum NK_SearchOption {
	OPTION_DEFAULT;
}
