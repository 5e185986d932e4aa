/*
 * Creates NK_ISearchNode objects, one method per search kind. createRouteExitSearch,
 * createRegionSearch, createAddressSearch and one createAdviceSearch overload take no argument.
 * The city, post code, street, house number, crossing, POI, free text and disambiguation creators
 * take an NK_ISearchResultItem as their starting point. Other overloads are scoped by a radius,
 * corridor, target list, route, screen point or coordinates. createCombinedSearch joins two
 * existing nodes. Each returned node is then configured and run through NK_ISearchNode.
 */
package com.rentatec.nk.iface;

public interface NK_ILocationSearchFactory extends NK_IObject {

    public NK_ISearchNode createRouteExitSearch();

    public NK_ISearchNode createRegionSearch();

    public NK_ISearchNode createCitySearch(NK_ISearchResultItem searchItem);

    public NK_ISearchNode createPostCodeSearch(NK_ISearchResultItem searchItem);

    public NK_ISearchNode createExtendedPostCodeSearch(NK_ISearchResultItem searchItem);

    public NK_ISearchNode createStreetSearch(NK_ISearchResultItem searchItem);

    public NK_ISearchNode createHouseNumberSearch(NK_ISearchResultItem searchItem);

    public NK_ISearchNode createCrossingSearch(NK_ISearchResultItem searchItem);

    public NK_ISearchNode createPoiCategorySearch(NK_ISearchResultItem searchItem);

    public NK_ISearchNode createPoiCategorySearch(NK_Radius searchRadius);

    public NK_ISearchNode createPoiSearch(NK_ISearchResultItem searchItem);

    public NK_ISearchNode createPoiSearch(NK_Corridor searchCorridor);

    public NK_ISearchNode createPoiSearch(NK_Radius searchRadius);

    public NK_ISearchNode createAddressSearch();

    public NK_ISearchNode createFreeTextSearch(NK_ISearchResultItem searchItem);

    public NK_ISearchNode createTargetListSearch(NK_ITargetList targetList);

    public NK_ISearchNode createPointSearch(NK_ScreenCoordinates screenCoordinates);

    public NK_ISearchNode createPointSearch(NK_Coordinates coordinates);

    /**
     * Needs both a screen point and an int dynamic POI id, unlike the single-argument point
     * searches.
     */
    public NK_ISearchNode createClickPoiSearch(NK_ScreenCoordinates screenCoordinates, int dynamicPoiId);

    public NK_ISearchNode createAdviceSearch();

    /**
     * Same search kind as the argument-free overload, but scoped to the given NK_IRoute.
     */
    public NK_ISearchNode createAdviceSearch(NK_IRoute route);

    public NK_ISearchNode createDisambiguation(NK_ISearchResultItem searchItem);

    public NK_ISearchNode createCombinedSearch(NK_ISearchNode searchNodeA, NK_ISearchNode searchNodeB);
}
