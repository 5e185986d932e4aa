package com.rentatec.nk.iface;

/**
 * Routing preference. The first constant is the neutral one.
 */
public enum NK_Preference {
	PREFERENCE_DEFAULT;
}
