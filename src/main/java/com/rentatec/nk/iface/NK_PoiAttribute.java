package com.rentatec.nk.iface;

/**
 * Attributes a POI location can carry. The first constant is the neutral one.
 */
public enum NK_PoiAttribute {
	POI_CALL_NUMBER;
}
