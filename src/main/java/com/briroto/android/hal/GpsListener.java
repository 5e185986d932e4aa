/*
 * Receives GPS updates for a LocationProvider and keeps that owner's network source in step.
 * startUpdates and stopUpdates guard the request with the requesting flag. A fix the owner accepts
 * cancels the idle timer and holds and stops network updates, while a disabled provider or a
 * status other than 2 starts the owner's idle timer, whose expiry lifts the hold and restarts
 * network updates.
 */
package com.briroto.android.hal;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.briroto.android.lib.Debug;

final class GpsListener implements LocationListener {
    protected final boolean startUpdates( LocationManager manager, long timeout, float distance ) {
        try {
            // requesting is set before the call so repeated calls register only once, and a
            // throwing request resets it; the result tells whether updates are requested.
            if ( !this.requesting ) {
                this.requesting = true;
                manager.requestLocationUpdates("gps", timeout, distance, this);
            }
        } catch (Throwable t) {
            this.requesting = false;
            Debug.ex(t, false);
        }
        return this.requesting;
    }

    protected final void stopUpdates( LocationManager manager ) {
        if (this.requesting) {
            try {
                manager.removeUpdates(this);
                Debug.log( 3, "[ProviderGps::stop] Updates removed" );
            } catch (Throwable t) {
                Debug.ex(t, false);
            }
            this.requesting = false;
            // Writes the field directly, so this change does not go through updateState or reach
            // the listener.
            this.owner.networkState = 1;
        }
        // The timer is cancelled and the network hold lifted even when no request was active, so a
        // later startNetwork can resume network updates.
        this.owner.cancelIdleTimer();
        this.owner.holdNetwork = false;
    }

    @Override
    public final void onLocationChanged( Location location ) {
        try {
            // handleLocation returns true only when a listener is set and the fix beats the last
            // one; only then are network updates stopped and held.
            if ( location != null && this.owner.handleLocation( location ) ) {
                this.owner.setNetworkState( 3 );
                this.owner.cancelIdleTimer();
                this.owner.holdNetwork = true;
                this.owner.stopNetwork();
            }
        } catch (Throwable t) {
            Debug.ex(t, false);
        }
    }

    @Override
    public final void onProviderDisabled( String provider ) {
        Debug.log( 3, "[ProviderGps::onProviderDisabled] - " + provider );
        if ( this.requesting ) {
            // The idle timer is only started while a GPS request is active.
            this.owner.startIdleTimer();
        }
        this.owner.setNetworkState( 2 );
    }

    @Override
    public final void onProviderEnabled( String provider ) {
        Debug.log( 3, "[ProviderGps::onProviderEnabled] - " + provider );
        this.owner.setNetworkState( 1 );
    }

    @Override
    public final void onStatusChanged( String provider, int status, Bundle extras ) {
        // Statuses 0 and 1 are logged as out of service and temporarily unavailable and both set
        // state 4; 2 is logged as available and sets 1; other values are only logged.
        if ( 0 == status ) {
            Debug.log( 3, "[ProviderGps::onStatusChanged] - OUT_OF_SERVICE, " + provider );
            this.owner.setNetworkState( 4 );
        } else if ( 1 == status ) {
            Debug.log( 3, "[ProviderGps::onStatusChanged] - TEMPORARILY_UNAVAILABLE, " + provider );
            this.owner.setNetworkState( 4 );
        } else if ( 2 == status ) {
            Debug.log( 3, "[ProviderGps::onStatusChanged] - AVAILABLE, " + provider );
            this.owner.setNetworkState( 1 );
        } else {
            Debug.log( 3, "[ProviderGps::onStatusChanged] - UNKNOWN("+status+"), " + provider );
        }
        // Every status other than 2, unknown ones included, starts the idle timer while
        // requesting.
        if ( 2 != status ) {
            Debug.log( 3, "[ProviderGps::onStatusChanged] Not AVAILABLE" );
            if ( this.requesting ) {
                this.owner.startIdleTimer();
            }
        }
    }

    private GpsListener( LocationProvider owner ) {
        this.owner = owner;
        this.requesting = false;
    }

    GpsListener( LocationProvider owner, byte b ) {
        this( owner );
    }

    final LocationProvider owner;
    protected boolean      requesting;
}
