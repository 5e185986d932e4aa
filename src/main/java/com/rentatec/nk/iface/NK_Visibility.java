package com.rentatec.nk.iface;

/**
 * Visibility of a POI category. The first constant is the neutral one.
 */
public enum NK_Visibility {
	VISIBILITY_TRUE,
	VISIBILITY_FALSE;
}
