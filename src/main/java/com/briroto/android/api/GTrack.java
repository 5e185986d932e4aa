/*
 * A track of locations, with both the full list and only the new ones.
 */
package com.briroto.android.api;

import com.briroto.android.core.GList;
import com.briroto.android.core.GLocation;

public interface GTrack
{
    GList<GLocation> getLocations();
    GList<GLocation> getNewLocations();
    int length();
}
