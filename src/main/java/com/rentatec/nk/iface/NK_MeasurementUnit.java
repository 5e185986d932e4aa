package com.rentatec.nk.iface;

/**
 * Units of distances and speeds. The first constant is the neutral one.
 */
public enum NK_MeasurementUnit {
	UNIT_METER,
	UNIT_YARD,
	UNIT_FOOT,
	UNIT_INVALID;
}
