package com.rentatec.navigator_select.util;

import android.content.Context;

import com.rentatec.navigator_select.hmi.NaviApp;
import com.rentatec.nk.iface.NK_IObjectArray;
import com.rentatec.nk.iface.NK_IPoiCatalog;
import com.rentatec.nk.iface.NK_IPoiCategory;
import com.rentatec.nk.iface.NK_ISearchNode;
import com.rentatec.nk.iface.NK_PoicatSupplier;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The POI categories the user has hidden and the speed camera categories (read from the kernel's
 * catalog when a search is filtered); a POI search is limited to the categories that are shown.
 */
public final class PoiCategoryFilter {

    /** Categories the user has hidden. */
    public static final Set<Integer> hiddenCategoryIds = Collections.synchronizedSet(new HashSet<Integer>());

    /** Speed camera warner categories of the loaded catalog (warner and live warner suppliers). */
    public static final Set<Integer> speedCameraCategoryIds = Collections.synchronizedSet(new HashSet<Integer>());

    /**
     * Categories not offered in the POI selection and not searched along a route: the speed camera
     * categories, which have their own setting.
     */
    public static final Set<Integer> EXCLUDED_CATEGORY_IDS = Collections.unmodifiableSet(speedCameraCategoryIds);

    public static void hideCategory(int categoryId) {
        hiddenCategoryIds.add(categoryId);
    }

    /**
     * Adds to the search the sub-categories of the parent (the catalog's root when null) that are
     * neither hidden nor excluded, and notes the catalog's speed camera categories.
     */
    public static void apply(NK_ISearchNode searchNode, Context context, NK_IPoiCategory parent) {
        NK_IPoiCatalog catalog = NaviApp.getNaviKernel().getPoiCatalog();
        readSpeedCameraCategories(catalog);
        NK_IObjectArray<NK_IPoiCategory> categories = catalog.getSubCategories(parent != null ? parent : catalog.getRootCategory());
        for (int i = 0; i < categories.getCount(); i++) {
            NK_IPoiCategory category = categories.getArrayObject(i);
            int id = category.getIdentifier();
            if (!hiddenCategoryIds.contains(id) && !EXCLUDED_CATEGORY_IDS.contains(id)) {
                searchNode.addPoiCategory(category);
            }
        }
    }

    /** Notes the catalog's speed camera categories (warner and live warner suppliers). */
    public static void readSpeedCameraCategories(NK_IPoiCatalog catalog) {
        for (NK_PoicatSupplier supplier : new NK_PoicatSupplier[] { NK_PoicatSupplier.SUPPLIER_POIWARNER, NK_PoicatSupplier.SUPPLIER_LIVE_WARNER }) {
            NK_IObjectArray<NK_IPoiCategory> categories = catalog.getCategories(supplier);
            for (int i = 0; categories != null && i < categories.getCount(); i++) {
                speedCameraCategoryIds.add(categories.getArrayObject(i).getIdentifier());
            }
        }
    }
}
