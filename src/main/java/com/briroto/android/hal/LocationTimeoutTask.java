/*
 * Runs on the provider's handler 10 seconds after the idle timer is started: it clears the pending
 * timer, lifts the network hold and restarts network updates when network is enabled and not
 * running.
 */
package com.briroto.android.hal;

import com.briroto.android.lib.Debug;

final class LocationTimeoutTask implements Runnable {
    public final void run() {
        Debug.log( 1, "[GpsIdleTimer] Location timer fired" );
        this.owner.idleTimer = null;
        this.owner.holdNetwork = false;
        this.owner.startNetwork();
    }

    private LocationTimeoutTask( LocationProvider owner ) {
        this.owner = owner;
    }

    LocationTimeoutTask( LocationProvider owner, byte b ) {
        this( owner );
    }

    final LocationProvider owner;
}
