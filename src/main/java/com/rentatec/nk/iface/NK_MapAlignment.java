package com.rentatec.nk.iface;

/**
 * Where the automatic map places the position. The first constant is the neutral one.
 */
public enum NK_MapAlignment {
	ALIGNMENT_CENTER;
}
