/*
 * One search hit: name, icon, road side, distance, matched characters, POI category, its locations
 * with a selection set by index or reset, and an advice.
 */
package com.rentatec.nk.iface;

public interface NK_ISearchResultItem extends NK_IObject {

    public String getName();

    public NK_IImage getIcon();

    public NK_RoadSide getRoadSide();

    public NK_Distance getDistance();

    public String getMatchedCharacters();

    public NK_IPoiCategory getPoiCategory();

    public NK_IObjectArray<NK_ILocation> getLocations();

    public NK_ILocation getSelection();

    public boolean setSelection(int index);

    public boolean resetSelection();

    public NK_IAdvice getAdvice();
}
