/*
 * Receives a computed route: a time and an eta as longs, and the GTrack.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GTrack;

public interface GDirectionsListener
{
    void routeCalculated(long time, long eta, GTrack track);
}
