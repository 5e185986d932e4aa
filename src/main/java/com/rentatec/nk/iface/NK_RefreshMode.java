package com.rentatec.nk.iface;

/**
 * When the automatic map is redrawn. The first constant is the neutral one.
 */
public enum NK_RefreshMode {
	REFRESH_DEFAULT;
}
