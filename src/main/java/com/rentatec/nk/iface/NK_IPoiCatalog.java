/*
 * The POI category tree: the root, lookup by int id, parent and subcategory navigation, category
 * lists per supplier, and an int height.
 */
package com.rentatec.nk.iface;

public interface NK_IPoiCatalog extends NK_IObject {

    public int getHeight();

    public NK_IPoiCategory getRootCategory();

    public NK_IPoiCategory getCategory(int identifier);

    public NK_IPoiCategory getParentCategory(NK_IPoiCategory category);

    public NK_IObjectArray<NK_IPoiCategory> getSubCategories(NK_IPoiCategory category);

    public NK_IObjectArray<NK_IPoiCategory> getCategories(NK_PoicatSupplier supplier);
}
