/*
 * Client-side proxy for a location held by the connected service: every getter sends one numbered
 * remote call through Method.query, carrying the interface id from getClassId and this object's
 * id, and returns the decoded answer. getAttributeName maps an attribute name onto those getters,
 * using the phone-number POI attribute for NAME_PHONE_NUMBER and returning null for names it does
 * not handle. The two static factories let results that are locations, or arrays of them, be built
 * as Location objects.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_AttributeName;
import com.rentatec.nk.iface.NK_Coordinates;
import com.rentatec.nk.iface.NK_IBoundingBox;
import com.rentatec.nk.iface.NK_IContentElement;
import com.rentatec.nk.iface.NK_ILocation;
import com.rentatec.nk.iface.NK_IObjectArray;
import com.rentatec.nk.iface.NK_IPoiCategory;
import com.rentatec.nk.iface.NK_PoiAttribute;

public class Location extends ObjectBase implements NK_ILocation{
	
	/**
	 * Creates a fresh Location each time a result of this type needs one.
	 */
	public static ResultFactory<Location> factory = new Factory();
	
	/**
	 * Arrays made here are given factory for their elements.
	 */
	public static ResultFactory<ObjectArray<NK_ILocation>> arrayFactory = new ArrayFactory();
	
	/**
	 * The number given to each Method is what Method.write sends as the method byte, so numbers 0
	 * to 16 pick the remote call; changing one sends a different method number for that getter.
	 */
	private static Method<String> getCountryName = new Method<String>(0, StringFactory.factory);
	
	private static Method<String> getCountryCode = new Method<String>(1, StringFactory.factory);
	
	private static Method<String> getRegionAbbreviation = new Method<String>(2, StringFactory.factory);
	
	private static Method<String> getFederalStateName = new Method<String>(3, StringFactory.factory);
	
	private static Method<String> getDistrictName = new Method<String>(4, StringFactory.factory);
	
	private static Method<String> getPostCode = new Method<String>(5, StringFactory.factory);
	
	private static Method<String> getCityName = new Method<String>(6, StringFactory.factory);
	
	private static Method<String> getCityDistrictName = new Method<String>(7, StringFactory.factory);
	
	private static Method<String> getStreetName = new Method<String>(8, StringFactory.factory);
	
	private static Method<String> getCrossingName = new Method<String>(9, StringFactory.factory);
	
	private static Method<String> getHouseNumber = new Method<String>(10, StringFactory.factory);
	
	private static Method<String> getPoiName = new Method<String>(11, StringFactory.factory);
	
	/**
	 * Unlike the other string calls this one takes an argument, the requested POI attribute.
	 */
	private static Method<String> getPoiAttribute = new Method<String>(12, StringFactory.factory);
	
	/**
	 * Results of different kinds are decoded by the factory passed here, e.g. 13 yields a
	 * BoundingBox and 15 an array of POI categories.
	 */
	private static Method<BoundingBox> createBoundingBox = new Method<BoundingBox>(13, BoundingBox.factory);
	
	private static Method<NK_Coordinates> getCoordinates = new Method<NK_Coordinates>(14, Coordinates.factory);
	
	private static Method<ObjectArray<NK_IPoiCategory>> getPoiCategories = new Method<ObjectArray<NK_IPoiCategory>>(15, PoiCategory.arrayFactory);
	
	private static Method<ContentElement> getContentRoot = new Method<ContentElement>(16, ContentFactory.factory);

	
	@Override
	public int getClassId() {
		
		// The ordinal is written as a single byte ahead of the method number, so the position of
		// IF_LOCATION in InterfaceId selects the remote interface.
		return InterfaceId.IF_LOCATION.ordinal();
	}
	
	
	@Override
	public String getAttributeName(NK_AttributeName name) {

		switch (name) { 
		  case NAME_POI:
		    return getPoiName();
		  case NAME_CITY:
		    return getCityName();
		  case NAME_CITY_DISTRICT:
		    return getCityDistrictName();
		  case NAME_STREET:
		    return getStreetName();
		  case NAME_HOUSE_NUMBER:
		    return getHouseNumber();
		  case NAME_POST_CODE:
		    return getPostCode();
		  case NAME_DISTRICT:
		    return getDistrictName();
		  case NAME_FEDERAL_STATE:
		    return getFederalStateName();
		  case NAME_REGION_ABBREVIATION:
		    return getRegionAbbreviation();
		  case NAME_COUNTRY_CODE:
		    return getCountryCode();
		  case NAME_COUNTRY:
		    return getCountryName();
		  // No dedicated getter exists for the phone number, so it is fetched as the
		  // POI_CALL_NUMBER attribute.
		  case NAME_PHONE_NUMBER:
		    return getPoiAttribute(NK_PoiAttribute.POI_CALL_NUMBER);
		  case NAME_CROSSING:
		    return getCrossingName();
		}

		// Reached for any name not listed above; no remote call is made then.
		return null;
	}
	

	public String getCountryName(){

		return getCountryName.query(this);
	}


	public String getCountryCode(){

		return getCountryCode.query(this);
	}


	public String getRegionAbbreviation(){

		return getRegionAbbreviation.query(this);
	}


	public String getFederalStateName(){

		return getFederalStateName.query(this);
	}


	public String getDistrictName(){

		return getDistrictName.query(this);
	}


	public String getPostCode(){

		return getPostCode.query(this);
	}


	public String getCityName(){

		return getCityName.query(this);
	}


	public String getCityDistrictName(){

		return getCityDistrictName.query(this);
	}


	public String getStreetName(){

		return getStreetName.query(this);
	}


	public String getCrossingName(){

		return getCrossingName.query(this);
	}


	public String getHouseNumber(){

		return getHouseNumber.query(this);
	}


	public String getPoiName(){

		return getPoiName.query(this);
	}


	public String getPoiAttribute(NK_PoiAttribute type){

		// The argument list holds only the attribute enum; Method.write adds its size to the
		// request length.
		ArgumentList args = new ArgumentList();
		args.add(type);

		return getPoiAttribute.query(this, args);
	}


	public NK_IBoundingBox createBoundingBox(){

		return createBoundingBox.query(this);
	}


	public NK_Coordinates getCoordinates(){

		return getCoordinates.query(this);
	}


	public NK_IObjectArray<NK_IPoiCategory> getPoiCategories(){

		return getPoiCategories.query(this);
	}


	public NK_IContentElement getContentRoot(){

		return getContentRoot.query(this);
	}
	
	
	private static class Factory extends ObjectFactory<Location>{
		
		@Override
		public Location create() {

			return new Location();
		}
	}
	
	
	private static class ArrayFactory extends ObjectFactory<ObjectArray<NK_ILocation>>{
		
		@Override
		public ObjectArray<NK_ILocation> create() {

			return new ObjectArray<NK_ILocation>(factory);
		}
	}
}
