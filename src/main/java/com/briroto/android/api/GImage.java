/*
 * An image that is also an event sink. It has a drawable, a URL, a state and load and unload
 * calls.
 */
package com.briroto.android.api;

import com.briroto.android.core.GDrawable;

public interface GImage extends GEventSink
{
    GDrawable getDrawable();
    String getUrl();
    boolean load();
    boolean unload();
    int getState();
}
