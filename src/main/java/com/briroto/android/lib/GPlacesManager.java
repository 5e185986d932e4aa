package com.briroto.android.lib;

import com.briroto.android.api.*;
import com.briroto.android.core.*;
import com.briroto.android.hal.*;
import com.briroto.android.lib.*;
import com.briroto.android.lib.json.*;
import com.briroto.android.lite.*;
import java.util.Enumeration;
import java.util.Iterator;

public interface GPlacesManager
{
    GArray<GPlace> getPlaces();
    boolean hasPlace(GPlace place);
    void addPlace(GPlace place);
    void load(GContextHolder contextHolder, String name);
    void removePlace(int index);
    void save();
    void start(GBriroto briroto);
    void stop();
}
