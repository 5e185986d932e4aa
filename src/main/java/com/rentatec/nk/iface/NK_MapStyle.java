package com.rentatec.nk.iface;

/**
 * Colour style of the map. The first constant is the neutral one.
 */
public enum NK_MapStyle {
	STYLE_DEFAULT;
}
