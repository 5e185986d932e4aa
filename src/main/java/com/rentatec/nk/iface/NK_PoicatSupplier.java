/*
 * Identifies the supplier of a POI category, and uses SUPPLIER_UNKNOWN for a supplier not listed
 * here.
 */
package com.rentatec.nk.iface;

/* 
 * Supplier ID of poi category.  
 */
public enum NK_PoicatSupplier {
	SUPPLIER_BASE_MAP,
	SUPPLIER_POIWARNER,
	SUPPLIER_LIVE_WARNER,
	SUPPLIER_TELEKOM_SHOPS,
	SUPPLIER_TELEKOM_HOTSPOTS,
	SUPPLIER_POI_MULTIMEDIA,
	SUPPLIER_WIKIPEDIA,
	SUPPLIER_UNKNOWN;
}
