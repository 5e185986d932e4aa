/*
 * Client-side proxy for a map unit on the connected service: each getter sends one numbered remote
 * method through Method.query and returns the decoded string, image, bounding box or boolean. The
 * factories build single units and arrays of units for results that hold them.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_IBoundingBox;
import com.rentatec.nk.iface.NK_IImage;
import com.rentatec.nk.iface.NK_IMapUnit;

public class MapUnit extends ObjectBase implements NK_IMapUnit{
	
	public static ResultFactory<MapUnit> factory = new Factory();
	
	/**
	 * Arrays made here are given factory for their elements.
	 */
	public static ResultFactory<ObjectArray<NK_IMapUnit>> arrayFactory = new ArrayFactory();
	
	/**
	 * The numbers 0 to 10 are sent as the method byte; the factory beside each number decides how
	 * the answer is decoded, e.g. 7 as an Image and 9 as a Boolean.
	 */
	private static Method<String> getCountryCode = new Method<String>(0, StringFactory.factory);

	private static Method<String> getAlpha2CountryCode = new Method<String>(1, StringFactory.factory);

	private static Method<String> getRegionAbbreviation = new Method<String>(2, StringFactory.factory);

	private static Method<String> getLocalizedName = new Method<String>(3, StringFactory.factory);

	private static Method<String> getMapRelease = new Method<String>(4, StringFactory.factory);

	private static Method<String> getRentatecMapRelease = new Method<String>(5, StringFactory.factory);

	private static Method<String> getProductionDate = new Method<String>(6, StringFactory.factory);

	private static Method<Image> getIcon = new Method<Image>(7, Image.factory);

	private static Method<BoundingBox> createBoundingBox = new Method<BoundingBox>(8, BoundingBox.factory);

	private static Method<Boolean> opened = new Method<Boolean>(9, BooleanFactory.factory);
	
	private static Method<String> getFilename = new Method<String>(10, StringFactory.factory);


	@Override
	public int getClassId() {
		
		// The ordinal of IF_MAPUNIT is written as the interface byte of every request this class
		// makes.
		return InterfaceId.IF_MAPUNIT.ordinal();
	}


	public String getCountryCode(){

		return getCountryCode.query(this);
	}


	public String getAlpha2CountryCode(){
		
		return getAlpha2CountryCode.query(this);
	}


	public String getRegionAbbreviation(){
		
		return getRegionAbbreviation.query(this);
	}


	public String getLocalizedName(){
		
		return getLocalizedName.query(this);
	}


	public String getMapRelease(){
		
		return getMapRelease.query(this);
	}


	public String getRentatecMapRelease(){
		
		return getRentatecMapRelease.query(this);
	}


	public String getProductionDate(){
		
		return getProductionDate.query(this);
	}


	public NK_IImage getIcon(){
		
		return getIcon.query(this);
	}


	public NK_IBoundingBox createBoundingBox(){
		
		return createBoundingBox.query(this);
	}


	public boolean opened(){
		
		// The Boolean from the query is unboxed to the primitive return type.
		return opened.query(this);
	}


	public String getFilename(){

		// Method 10, the last of the numbers, takes no arguments like all others in this class.
		return getFilename.query(this);
	}


	private static class Factory extends ObjectFactory<MapUnit>{
		
		public MapUnit create() {

			return new MapUnit();
		}
	}
	
	
	private static class ArrayFactory extends ObjectFactory<ObjectArray<NK_IMapUnit>>{
		
		@Override
		public ObjectArray<NK_IMapUnit> create() {

			return new ObjectArray<NK_IMapUnit>(factory);
		}
	}

}
