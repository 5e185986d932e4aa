/*
 * The internal side of a track: raw linked lists of all locations and of new ones, adding and
 * trimming against a lifetime, distance and source values, and encoding to and decoding from
 * primitives.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GTrack;
import com.briroto.android.core.GLocation;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.GLinkedList;

public interface GTrackPrivate extends GTrack
{
    GLinkedList<GLocation> getLocationsRaw();
    GLinkedList<GLocation> getNewLocationsRaw();
    boolean add(GLocation location, long lifetime);
    boolean trim(long currentTime, boolean dropAll, long lifetime);
    int getDistance();
    int getSource();
    /**
     * Unlike add, this takes no lifetime and returns no result.
     */
    void addCore(GLocation location);
    void calculateDistance();
    void decode(GPrimitive prim);
    void encode(GPrimitive prim, int format);
    void merge(GTrack locations, long lifetime);
    void setDistance(int distance);
    void setLocations(GLinkedList<GLocation> locations);
    void setNewLocations(GLinkedList<GLocation> newLocations);
    void setSource(int source);
}
