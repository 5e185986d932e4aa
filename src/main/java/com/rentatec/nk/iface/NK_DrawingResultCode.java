package com.rentatec.nk.iface;

/**
 * Outcome of a map drawing. The first constant is the neutral one.
 */
public enum NK_DrawingResultCode {
	DRAWING_SUCCESS;
}
