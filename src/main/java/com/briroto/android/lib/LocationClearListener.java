/*
 * Event listener that empties one track's raw location list; UserManagerImpl attaches one for the
 * self track at start and removes it at stop.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GBriroto;

final class LocationClearListener implements GEventListener
{
    private GTrackPrivate track;

    public LocationClearListener(GTrackPrivate track)
    {
        this.track = track;
    }

    @Override
    public final void eventsOccurred(GBriroto briroto, int type, int events, Object object)
    {
        // Clear the recorded locations on this event
        if ((65538 == type) && (0 != (events & 0x2000)))
        {
            // Any other type, or events without bit 0x2000, leave the list untouched.
            this.track.getLocationsRaw().clear();
        }
    }
}
