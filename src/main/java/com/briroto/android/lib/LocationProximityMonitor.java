/*
 * Adapts the location manager to ProximityMonitor. start registers this object as an event
 * listener, and region monitoring calls are passed on unchanged. Geofence events of type 8 become
 * regionEntered or regionLeft calls on the listener, with the event details used as the region.
 * stop unregisters this object and clears both references, after which the null checks make
 * incoming events do nothing.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GBriroto;
import com.briroto.android.core.GProximityListener;
import com.briroto.android.core.GRegion;
import com.briroto.android.hal.Helpers;

/*package*/ final class LocationProximityMonitor implements GEventListener, ProximityMonitor
{
    //--------------------------------------------------------------------------
    // ProximityMonitor Methods
    //--------------------------------------------------------------------------

    @Override
    public void start(GBrirotoPrivate briroto, GProximityListener listener)
    {
        // Grab location manager
        _locationManager = briroto.getLocationManagerPrivate();

        // Attach listener
        _listener = listener;
        // The listener is stored before registration, so an event delivered right away already has
        // a target.
        _locationManager.addListener(Helpers.wrapThis(this));
    }

    @Override
    public void stop()
    {
        _locationManager.removeListener(Helpers.wrapThis(this));
        _locationManager = null;
        _listener = null;
    }

    @Override
    public void startMonitoring(GRegion region)
    {
        _locationManager.startMonitoring(region);
    }

    @Override
    public void stopMonitoring(GRegion region)
    {
        _locationManager.stopMonitoring(region);
    }

    //--------------------------------------------------------------------------
    // GEventListener Methods
    //--------------------------------------------------------------------------

    @Override
    public void eventsOccurred(GBriroto briroto, int type, int code, Object details)
    {
        // Event types other than 8 fall through with no effect.
        switch (type) {
            case 8: // geofence events
                // The entered bit is tested first, so a code with both bits set, such as 0x30,
                // reports only regionEntered; a code with neither bit set is ignored.
                if ((code & 0x10) != 0) // region entered
                {
                    if (null != _listener)
                    {
                        // details must be a GRegion for geofence events, or this cast fails.
                        GRegion region = (GRegion)details;

                        _listener.regionEntered(region);
                    }
                }
                else if ((code & 0x20) != 0) // region left
                {
                    if (null != _listener)
                    {
                        GRegion region = (GRegion)details;

                        _listener.regionLeft(region);
                    }
                }
                break;
        }
    }

    //--------------------------------------------------------------------------
    // Private Fields
    //--------------------------------------------------------------------------

    private GLocationManagerPrivate _locationManager;
    private GProximityListener _listener;
}
