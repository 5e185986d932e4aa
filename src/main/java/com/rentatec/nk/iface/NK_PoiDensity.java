package com.rentatec.nk.iface;

/**
 * How many POIs the map shows. The first constant is the neutral one.
 */
public enum NK_PoiDensity {
	DENSITY_NORMAL;
}
