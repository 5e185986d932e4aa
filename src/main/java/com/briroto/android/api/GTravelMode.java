/*
 * A travel mode with an int mode and untyped settings. It can be read from and written to a
 * GPrimitive.
 */
package com.briroto.android.api;

import com.briroto.android.core.GCommon;
import com.briroto.android.core.GPrimitive;

public interface GTravelMode extends GCommon
{
    GPrimitive getSettings();
    /**
     * Equality takes any GCommon, not only another GTravelMode.
     */
    boolean isEqual(GCommon obj);
    int getMode();
    void decode(GPrimitive prim);
    void encode(GPrimitive prim, int format);
}
