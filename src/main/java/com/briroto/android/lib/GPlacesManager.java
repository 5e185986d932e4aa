package com.briroto.android.lib;

import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GPlace;
import com.briroto.android.core.GArray;
import com.briroto.android.hal.GContextHolder;

/**
 * Holds GPlace values in a GArray, loaded from a context holder by name and saved, with add and a
 * start and stop lifecycle.
 */
public interface GPlacesManager
{
    GArray<GPlace> getPlaces();
    void addPlace(GPlace place);
    void load(GContextHolder contextHolder, String name);
    void save();
    void start(GBriroto briroto);
    void stop();
}
