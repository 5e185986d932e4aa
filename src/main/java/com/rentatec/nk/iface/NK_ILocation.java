/*
 * A place's address parts and POI data as strings, with one getter per part plus lookups by
 * NK_AttributeName and NK_PoiAttribute; it also gives its coordinates, its POI categories, the
 * root of a content tree, and a bounding box from createBoundingBox.
 */
package com.rentatec.nk.iface;

public interface NK_ILocation extends NK_IObject {

    public String getAttributeName(NK_AttributeName name);

    public String getCountryName();

    public String getCountryCode();

    public String getRegionAbbreviation();

    public String getFederalStateName();

    public String getDistrictName();

    public String getPostCode();

    public String getCityName();

    public String getCityDistrictName();

    public String getStreetName();

    public String getCrossingName();

    public String getHouseNumber();

    public String getPoiName();

    public String getPoiAttribute(NK_PoiAttribute type);

    public NK_IBoundingBox createBoundingBox();

    public NK_Coordinates getCoordinates();

    public NK_IObjectArray<NK_IPoiCategory> getPoiCategories();

    public NK_IContentElement getContentRoot();
}
