/*
 * One POI category: int id, supplier, settable visibility, icon and name.
 */
package com.rentatec.nk.iface;

public interface NK_IPoiCategory extends NK_IObject {

    public int getIdentifier();

    public NK_PoicatSupplier getSupplier();

    public NK_Visibility getVisibility();

    public boolean setVisibility(NK_Visibility visibility);

    public NK_IImage getIcon();

    public String getName();
}
