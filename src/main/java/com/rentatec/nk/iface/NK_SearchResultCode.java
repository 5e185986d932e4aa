package com.rentatec.nk.iface;

/**
 * Outcome of a search. The first constant is the neutral one.
 */
public enum NK_SearchResultCode {
	SEARCH_SUCCESS,
	SEARCH_NO_MORE_RESULTS;
}
