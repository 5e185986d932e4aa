/*
 * Three coarse zoom levels, which are low, medium and high.
 */
package com.rentatec.nk.iface;

public enum NK_ZoomLevel {
	ZOOM_LOW,
	ZOOM_MEDIUM,
	ZOOM_HIGH;
}
