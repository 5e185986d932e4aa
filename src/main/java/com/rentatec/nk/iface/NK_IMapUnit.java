/*
 * Metadata of one map unit: file name, localized name, region abbreviation, two country code
 * forms, release and production strings, an opened flag, a bounding box and an icon.
 */
package com.rentatec.nk.iface;

public interface NK_IMapUnit extends NK_IObject {

    public String getFilename();

    public String getLocalizedName();

    public String getRegionAbbreviation();

    public String getCountryCode();

    public String getRentatecMapRelease();

    public String getProductionDate();

    public String getMapRelease();

    public boolean opened();

    public NK_IBoundingBox createBoundingBox();

    public NK_IImage getIcon();

    public String getAlpha2CountryCode();
}
