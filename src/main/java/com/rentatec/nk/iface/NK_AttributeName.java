package com.rentatec.nk.iface;

/**
 * Names of the address and POI parts a location can be asked for. The first constant is the neutral one.
 */
public enum NK_AttributeName {
	NAME_POI,
	NAME_CITY,
	NAME_CITY_DISTRICT,
	NAME_STREET,
	NAME_HOUSE_NUMBER,
	NAME_POST_CODE,
	NAME_DISTRICT,
	NAME_FEDERAL_STATE,
	NAME_REGION_ABBREVIATION,
	NAME_COUNTRY_CODE,
	NAME_COUNTRY,
	NAME_PHONE_NUMBER,
	NAME_CROSSING;
}
