package com.rentatec.nk.iface;

/**
 * Style of a text content element. The first constant is the neutral one.
 */
public enum NK_TextStyle {
	STYLE_DEFAULT;
}
