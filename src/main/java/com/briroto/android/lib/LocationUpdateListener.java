/*
 * Event listener that tells its EtaTracker a location is available when an event of type 1 has the
 * 0x400 bit set in its subtype. All other events are ignored.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GBriroto;

final class LocationUpdateListener implements GEventListener
{
    public LocationUpdateListener(EtaTracker owner)
    {
        this.owner = owner;
    }

    public final void eventsOccurred(GBriroto obj, int type, int subType, Object ref)
    {
        if (1 == type) {
            if ((subType & 0x400) != 0) {
                Debug.log(3, "[LocationListener.eventsOccurred] Location acquired");
                EtaTracker.onLocationAvailable(this.owner);
            }
        }
    }

    private EtaTracker owner;
}
