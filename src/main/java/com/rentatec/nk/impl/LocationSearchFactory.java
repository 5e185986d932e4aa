/*
 * Client-side proxy that asks the connected service to create search nodes of different kinds,
 * from region, city and street searches to POI, point, free-text and combined searches. Each
 * create call packs its parameters into an ArgumentList, sends it with one of 23 numbered remote
 * methods through Method.query, and gets back a SearchNode built by SearchNode.factory. Overloads
 * of the same Java name go to different method numbers, so the parameter type chosen at compile
 * time decides which remote method runs.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_Coordinates;
import com.rentatec.nk.iface.NK_Corridor;
import com.rentatec.nk.iface.NK_ILocationSearchFactory;
import com.rentatec.nk.iface.NK_IRoute;
import com.rentatec.nk.iface.NK_ISearchNode;
import com.rentatec.nk.iface.NK_ISearchResultItem;
import com.rentatec.nk.iface.NK_ITargetList;
import com.rentatec.nk.iface.NK_Radius;
import com.rentatec.nk.iface.NK_ScreenCoordinates;

public class LocationSearchFactory extends ObjectBase implements NK_ILocationSearchFactory{
	
	/**
	 * Creates a fresh proxy whenever a result is of this type; unlike Location there is no array
	 * factory.
	 */
	public static ResultFactory<LocationSearchFactory> factory = new Factory();
	
	/**
	 * Method numbers 0 to 22 are the bytes sent on the wire; every entry decodes its answer with
	 * SearchNode.factory, so only the number tells the searches apart.
	 */
	private static Method<SearchNode> createRegionSearch = new Method<SearchNode>(0, SearchNode.factory);
	
	private static Method<SearchNode> createCitySearch = new Method<SearchNode>(1, SearchNode.factory);
	
	private static Method<SearchNode> createPostCodeSearch = new Method<SearchNode>(2, SearchNode.factory);
	
	private static Method<SearchNode> createExtendedPostCodeSearch = new Method<SearchNode>(3, SearchNode.factory);
	
	private static Method<SearchNode> createStreetSearch = new Method<SearchNode>(4, SearchNode.factory);
	
	private static Method<SearchNode> createHouseNumberSearch = new Method<SearchNode>(5, SearchNode.factory);

	private static Method<SearchNode> createCrossingSearch = new Method<SearchNode>(6, SearchNode.factory);

	private static Method<SearchNode> createPoiCategorySearch = new Method<SearchNode>(7, SearchNode.factory);
	
	/**
	 * The radius variant of the POI category search has its own number, 8, separate from the
	 * description-based 7.
	 */
	private static Method<SearchNode> createPoiCategorySearchRadius = new Method<SearchNode>(8, SearchNode.factory);

	private static Method<SearchNode> createPoiSearch = new Method<SearchNode>(9, SearchNode.factory);
	
	/**
	 * POI search has three numbers: 9 for a description, 10 for a radius, 11 for a corridor.
	 */
	private static Method<SearchNode> createPoiSearchRadius = new Method<SearchNode>(10, SearchNode.factory);
	
	private static Method<SearchNode> createPoiSearchCorridor = new Method<SearchNode>(11, SearchNode.factory);
	
	private static Method<SearchNode> createPointSearch = new Method<SearchNode>(12, SearchNode.factory);
	
	/**
	 * Point search uses 12 for screen coordinates and 13 for geographic coordinates.
	 */
	private static Method<SearchNode> createPointSearchCoordinates = new Method<SearchNode>(13, SearchNode.factory);
	
	private static Method<SearchNode> createClickPoiSearch = new Method<SearchNode>(14, SearchNode.factory);
	
	private static Method<SearchNode> createTargetListSearch = new Method<SearchNode>(15, SearchNode.factory);
	
	private static Method<SearchNode> createFreeTextSearch = new Method<SearchNode>(16, SearchNode.factory);
	
	private static Method<SearchNode> createAddressSearch = new Method<SearchNode>(17, SearchNode.factory);
	
	private static Method<SearchNode> createRouteExitSearch = new Method<SearchNode>(18, SearchNode.factory);

	private static Method<SearchNode> createAdviceSearch = new Method<SearchNode>(19, SearchNode.factory);

	private static Method<SearchNode> createAdviceSearchRoute = new Method<SearchNode>(20, SearchNode.factory);

	private static Method<SearchNode> createCombinedSearch = new Method<SearchNode>(21, SearchNode.factory);

	private static Method<SearchNode> createDisambiguation = new Method<SearchNode>(22, SearchNode.factory);


	@Override
	public int getClassId() {

		// This ordinal is sent as the interface byte of every request made by this class.
		return InterfaceId.IF_LOCATIONSEARCHFACTORY.ordinal();
	}


	public NK_ISearchNode createRegionSearch(){

		// No arguments are passed, so the request carries only its header, plus the object id when
		// it is nonzero.
		return createRegionSearch.query(this);
	}


	public NK_ISearchNode createCitySearch(NK_ISearchResultItem descr){

		ArgumentList args = new ArgumentList();
		// The description item is the sole argument; the same one-argument pattern repeats for the
		// other description-based searches below.
		args.add(descr);

		return createCitySearch.query(this, args);
	}


	public NK_ISearchNode createPostCodeSearch(NK_ISearchResultItem descr){

		ArgumentList args = new ArgumentList();
		args.add(descr);

		return createPostCodeSearch.query(this, args);
	}


	public NK_ISearchNode createExtendedPostCodeSearch(NK_ISearchResultItem descr){

		ArgumentList args = new ArgumentList();
		args.add(descr);

		return createExtendedPostCodeSearch.query(this, args);
	}


	public NK_ISearchNode createStreetSearch(NK_ISearchResultItem descr){

		ArgumentList args = new ArgumentList();
		args.add(descr);

		return createStreetSearch.query(this, args);
	}


	public NK_ISearchNode createHouseNumberSearch(NK_ISearchResultItem descr){

		ArgumentList args = new ArgumentList();
		args.add(descr);

		return createHouseNumberSearch.query(this, args);
	}


	public NK_ISearchNode createCrossingSearch(NK_ISearchResultItem descr){

		ArgumentList args = new ArgumentList();
		args.add(descr);

		return createCrossingSearch.query(this, args);
	}


	public NK_ISearchNode createPoiCategorySearch(NK_ISearchResultItem descr){

		ArgumentList args = new ArgumentList();
		args.add(descr);

		return createPoiCategorySearch.query(this, args);
	}


	public NK_ISearchNode createPoiCategorySearch(NK_Radius radius){

		ArgumentList args = new ArgumentList();
		args.add(radius);

		// Sends method 8 rather than 7, even though the Java name matches the description
		// overload.
		return createPoiCategorySearchRadius.query(this, args);
	}


	public NK_ISearchNode createPoiSearch(NK_ISearchResultItem descr){

		ArgumentList args = new ArgumentList();
		args.add(descr);

		return createPoiSearch.query(this, args);
	}


	public NK_ISearchNode createPoiSearch(NK_Radius radius){

		ArgumentList args = new ArgumentList();
		args.add(radius);

		// Same name as createPoiSearch(descr) but sent as method 10.
		return createPoiSearchRadius.query(this, args);
	}


	public NK_ISearchNode createPoiSearch(NK_Corridor corridor){

		ArgumentList args = new ArgumentList();
		args.add(corridor);

		// Corridor searches go out as method 11.
		return createPoiSearchCorridor.query(this, args);
	}


	public NK_ISearchNode createPointSearch(NK_ScreenCoordinates coords){

		ArgumentList args = new ArgumentList();
		args.add(coords);

		return createPointSearch.query(this, args);
	}


	public NK_ISearchNode createPointSearch(NK_Coordinates coords){

		ArgumentList args = new ArgumentList();
		args.add(coords);

		// Geographic coordinates use method 13; the screen-coordinate overload above uses 12.
		return createPointSearchCoordinates.query(this, args);
	}


	public NK_ISearchNode createClickPoiSearch(NK_ScreenCoordinates coords, int scaleFactor){

		ArgumentList args = new ArgumentList();
		// Two arguments are added, coordinates then scale factor, to one list sent with method 14.
		args.add(coords);
		args.add(scaleFactor);

		return createClickPoiSearch.query(this, args);
	}


	public NK_ISearchNode createTargetListSearch(NK_ITargetList targets){

		ArgumentList args = new ArgumentList();
		args.add(targets);

		return createTargetListSearch.query(this, args);
	}


	public NK_ISearchNode createFreeTextSearch(NK_ISearchResultItem descr){

		ArgumentList args = new ArgumentList();
		args.add(descr);

		return createFreeTextSearch.query(this, args);
	}


	public NK_ISearchNode createAddressSearch(){

		// Takes no input, unlike the free-text and description searches.
		return createAddressSearch.query(this);
	}


	public NK_ISearchNode createRouteExitSearch(){

		return createRouteExitSearch.query(this);
	}


	public NK_ISearchNode createAdviceSearch(){

		return createAdviceSearch.query(this);
	}


	public NK_ISearchNode createAdviceSearch(NK_IRoute route){

		ArgumentList args = new ArgumentList();
		// Passing a route selects method 20 instead of the parameterless advice search's 19.
		args.add(route);

		return createAdviceSearchRoute.query(this, args);
	}


	public NK_ISearchNode createCombinedSearch(NK_ISearchNode node1, NK_ISearchNode node2){

		ArgumentList args = new ArgumentList();
		// Both nodes go into one argument list, node1 before node2, sent as method 21.
		args.add(node1);
		args.add(node2);

		return createCombinedSearch.query(this, args);
	}


	public NK_ISearchNode createDisambiguation(NK_ISearchResultItem descr){

		ArgumentList args = new ArgumentList();
		args.add(descr);

		// Disambiguation also takes a single description item and uses the last number, 22.
		return createDisambiguation.query(this, args);
	}


	private static class Factory extends ObjectFactory<LocationSearchFactory>{

		@Override
		public LocationSearchFactory create() {

			return new LocationSearchFactory();
		}
	}
}
