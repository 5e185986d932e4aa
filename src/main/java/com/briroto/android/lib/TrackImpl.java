package com.briroto.android.lib;

import com.briroto.android.api.GTrack;
import com.briroto.android.core.GList;
import com.briroto.android.core.GLocation;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.GLinkedList;
import com.briroto.android.hal.Helpers;

import java.util.Enumeration;

/**
 * Ordered list of locations, oldest first, plus the batch most recently passed to merge. add keeps
 * times non-decreasing. addCore, setLocations and decode do not check times.
 */
final class TrackImpl implements GTrackPrivate
{
    private GLinkedList<GLocation> locations = new GLinkedList<GLocation>(); // All locs in current scope
    private GLinkedList<GLocation> newLocations; // The locs that have arrived in the latest track set
    private int source;
    private int distance;
    private long lastLocationTime = 0;

    public TrackImpl()
    {
        source = 0;
        distance = 0;
    }

    public TrackImpl(int source)
    {
        this.source = source;
        distance = 0;
    }

    public int length()
    {
        return locations.size();
    }

    public GList<GLocation> getLocations()
    {
        return locations;
    }

    public GList<GLocation> getNewLocations()
    {
        return newLocations;
    }

    public int getDistance()
    {
        return distance;
    }

    /**
     * Skips the lifetime and time checks and does not update lastLocationTime. A later add still
     * compares only against the last location accepted by add.
     */
    public void addCore(GLocation location)
    {
        // just bolt the location onto the end of the locations list
        locations.addLast(location);
    }

    public boolean add(GLocation location, long lifetime)
    {
        // bolt the location onto the end of the locations list if it is not older than the last one
        boolean ret = false;

        // A lifetime of zero or less rejects every location.
        if( 0 < lifetime )
        {
            long time = location.getTime();
            // Equal timestamps are accepted. Older locations are dropped silently.
            if( time >= lastLocationTime )
            {
                lastLocationTime = time;
                locations.addLast(location);
                ret = true;
            }
        }

        return ret;
    }

    public void merge(GTrack  locations, long lifetime)
    {
        // the other track's locations become the new locations
        newLocations = ((TrackImpl)locations).locations;

        // iterate over locations, adding them to our current list
        Enumeration<GLocation> locs = newLocations.elements();
        while (locs.hasMoreElements())
        {
            GLocation location = locs.nextElement();
            add(location, lifetime);
        }
    }

    public boolean trim(long currentTime, boolean dropAll, long lifetime)
    {
        boolean ret = false;

        // cycle through existing locations removing old ones
        while (!locations.isEmpty() )
        {
            // Trims from the front and stops at the first location that is young enough, so it
            // assumes the list is oldest first. Example: now 10000, lifetime 3000, times 6000 and
            // 7500: 6000 (age 4000) is removed, and 7500 (age 2500) stops the loop.
            GLocation location = locations.getFirst();
            long time = location.getTime();
            // A future-dated location gets -1, so it is never removed and halts trimming even when
            // dropAll is set.
            long diff = (currentTime >= time) ? (currentTime - time) : -1;
            if( diff >= (dropAll ? 0 : lifetime) )
            {
                locations.removeFirst();
                ret = true;
            }
            else
            {
                break;
            }

        }

        return ret;
    }

    //--------------------------------------------------
    // GTrackPrivate Functions
    //--------------------------------------------------
    public GLinkedList<GLocation> getLocationsRaw()
    {
        return locations;
    }

    public GLinkedList<GLocation> getNewLocationsRaw()
    {
        return newLocations;
    }

    public void setLocations(GLinkedList<GLocation> locations)
    {
        this.locations = locations;
    }

    public void setNewLocations(GLinkedList<GLocation> newLocations)
    {
        this.newLocations = newLocations;
    }

    public void setSource(int source)
    {
        this.source = source;
    }

    public int getSource()
    {
        return source;
    }

    public void setDistance(int distance)
    {
        this.distance = distance;
    }

    /**
     * With fewer than two locations the previous distance is kept. Otherwise consecutive distances
     * are summed as a float and truncated to int.
     */
    public void calculateDistance()
    {
        // only calculate distance on variable sized arrays of 2 or more
        if (locations.size() >= 2)
        {
            // setup first location
            float distance = 0.0f;
            Enumeration<GLocation> locs = locations.elements();
            GLocation loc1 = locs.nextElement();
            GLocation loc2;
            while (locs.hasMoreElements())
            {
                loc2 = locs.nextElement();
                distance += loc2.distanceTo(loc1);
                loc1 = loc2;
            }

            this.distance = (int)distance;
        }
    }

    public void encode(GPrimitive prim, int format)
    {
        // Setup locations primitive
        GPrimitive locPrim = new Primitive(1);
        Enumeration<GLocation> elements = locations.elements();
        while( elements.hasMoreElements() )
        {
            GLocationPrivate loc = (GLocationPrivate)elements.nextElement();

            // Setup location
            Primitive prim2 = new Primitive(2);
            loc.encode(prim2,format);
            locPrim.put( prim2 );
        }

        // Store the locations
        prim.put(Helpers.staticString("locs"), locPrim);
    }

    /**
     * Appends to the existing locations without clearing them or updating lastLocationTime.
     */
    public void decode(GPrimitive prim)
    {
        // find "locs" object, which has mapping of name/values
        GPrimitive locPrim = prim.get( Helpers.staticString("locs") );

        if( null != locPrim )
        {
            // cycle through objects
            int len = locPrim.size();
            for( int i=0; i<len; i++ )
            {
                GPrimitive prop = locPrim.get(i);
                GLocationPrivate loc = new Location();
                loc.decode( prop );
                locations.addLast( loc );
            }
        }
    }
}
