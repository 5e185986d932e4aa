/*
 * Proxy for one search hit. It is decoded alone as the payload of an item found event and in
 * arrays inside a search result. Getters return the name, matched characters, distance, road side,
 * icon, category, advice and locations. setSelection takes a preferredMatch int, resetSelection
 * takes no argument, and getSelection returns a single Location. Every call goes through a static
 * Method descriptor numbered 0 to 10.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_Distance;
import com.rentatec.nk.iface.NK_IAdvice;
import com.rentatec.nk.iface.NK_IImage;
import com.rentatec.nk.iface.NK_ILocation;
import com.rentatec.nk.iface.NK_IObjectArray;
import com.rentatec.nk.iface.NK_IPoiCategory;
import com.rentatec.nk.iface.NK_ISearchResultItem;
import com.rentatec.nk.iface.NK_RoadSide;

public class SearchResultItem
	extends ObjectBase
	implements NK_ISearchResultItem
{

	static public ResultFactory<SearchResultItem> factory = new Factory();
	static public ResultFactory<ObjectArray<NK_ISearchResultItem>> arrayFactory = new ArrayFactory();
	
	private static Method<String> getName = new Method<String>(0, StringFactory.factory);
	private static Method<String> getMatchedCharacters = new Method<String>(1, StringFactory.factory);
	private static Method<NK_Distance> getDistance = new Method<NK_Distance>(2, Distance.factory);
	/**
	 * The road side decoder gets the enum constants from values() in declaration order.
	 */
	private static Method<NK_RoadSide> getRoadSide = new Method<NK_RoadSide>(3, new EnumFactory<NK_RoadSide>(NK_RoadSide.values()));
	private static Method<Image> getIcon = new Method<Image>(4, Image.factory);
	private static Method<PoiCategory> getPoiCategory = new Method<PoiCategory>(5, PoiCategory.factory);
	private static Method<Advice> getAdvice = new Method<Advice>(6, Advice.factory);
	/**
	 * Locations come as an ObjectArray from Location.arrayFactory, while getSelection uses
	 * Location.factory for a single value.
	 */
	private static Method<ObjectArray<NK_ILocation>> getLocations = new Method<ObjectArray<NK_ILocation>>(7, Location.arrayFactory);
	private static Method<Boolean> setSelection = new Method<Boolean>(8, BooleanFactory.factory);
	private static Method<Boolean> resetSelection = new Method<Boolean>(9, BooleanFactory.factory);
	private static Method<Location> getSelection = new Method<Location>(10, Location.factory);
	
	@Override
	public int getClassId()
	{
		return InterfaceId.IF_SEARCHRESULTITEM.ordinal();
	}

	
	@Override
	public String getName()
	{
		return getName.query(this);
	}

	
	@Override
	public String getMatchedCharacters()
	{
		return getMatchedCharacters.query(this);
	}

	
	@Override
	public NK_Distance getDistance()
	{
		return getDistance.query(this);
	}

	
	@Override
	public NK_RoadSide getRoadSide()
	{
		return getRoadSide.query(this);
	}

	
	@Override
	public NK_IImage getIcon()
	{
		return getIcon.query(this);
	}

	
	@Override
	public NK_IPoiCategory getPoiCategory()
	{
		return getPoiCategory.query(this);
	}

	
	@Override
	public NK_IAdvice getAdvice()
	{
		return getAdvice.query(this);
	}

	
	@Override
	public NK_IObjectArray<NK_ILocation> getLocations()
	{
		return getLocations.query(this);
	}

	
	@Override
	public boolean setSelection(int preferredMatch)
	{
		ArgumentList args = new ArgumentList();
		// preferredMatch is forwarded unchecked, with no bound check against getLocations().
		args.add(preferredMatch);
		// Unboxing the Boolean result throws NullPointerException if the query yields null, and
		// resetSelection has the same behavior.
		return setSelection.query(this, args);
	}


	@Override
	public boolean resetSelection()
	{
		return resetSelection.query(this);
	}

	
	@Override
	public NK_ILocation getSelection()
	{
		return getSelection.query(this);
	}

	private static class ArrayFactory
		extends ObjectFactory<ObjectArray<NK_ISearchResultItem>>
	{

		@Override
		public ObjectArray<NK_ISearchResultItem> create()
		{
			// Each element is created by the single-item factory below, so arrays and single
			// results use the same class.
			return new ObjectArray<NK_ISearchResultItem>(factory);
		}
	}
	
	private static class Factory
		extends ObjectFactory<SearchResultItem>
	{

		@Override
		public SearchResultItem create()
		{
			return new SearchResultItem();
		}
		
	}
	
}
