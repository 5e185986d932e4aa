/*
 * Builds a GTrack from added locations, with a settable distance and source.
 */
package com.briroto.android.api;

import com.briroto.android.core.GLocation;

public interface GTrackBuilder
{
    GTrack getTrack();
    void addLocation(GLocation location);
    /**
     * The distance can be worked out with calculateDistance or set directly with setDistance.
     */
    void calculateDistance();
    void setDistance(int distance);
    void setSource(int source);
}
