/*
 * A trigger tied to a GRegion, with a name and a transition code.
 */
package com.briroto.android.api;

import com.briroto.android.core.GRegion;

public interface GGeoTrigger extends GTrigger
{
    GRegion getRegion();
    String getName();
    int getTransition();
}
