/*
 * A place with a name and an address that is also a GLatLng coordinate, so it has both position
 * and text.
 */
package com.briroto.android.api;

import com.briroto.android.core.GCommon;
import com.briroto.android.core.GLatLng;

public interface GPlace extends GCommon, GLatLng
{
    String getAddress();
    String getName();
    boolean isEqual(GCommon primitive);
    /**
     * clone returns a GPlace, so a copy needs no cast.
     */
    GPlace clone();
}
