/*
 * Builds a track step by step. Each call is passed straight to a TrackImpl created in the
 * constructor.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GTrack;
import com.briroto.android.api.GTrackBuilder;
import com.briroto.android.core.GLocation;

final class TrackBuilderImpl implements GTrackBuilder
{
    private GTrackPrivate track;

    public TrackBuilderImpl()
    {
        track = new TrackImpl();
    }

    public void addLocation(GLocation location)
    {
        // addCore appends without the time-order and lifetime checks that the track's add method
        // applies.
        track.addCore(location);
    }

    public void setSource(int source)
    {
        track.setSource(source);
    }

    public void setDistance(int distance)
    {
        track.setDistance(distance);
    }

    public void calculateDistance()
    {
        track.calculateDistance();
    }

    public GTrack getTrack()
    {
        // Returns the same instance the builder keeps editing, so later builder calls still change
        // it.
        return track;
    }
}
