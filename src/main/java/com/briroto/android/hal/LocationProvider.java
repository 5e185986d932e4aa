/*
 * Tracks the device location from up to three sources, GPS, network and passive, chosen by a bit
 * mask in the applied profile, and forwards each fix that beats the previous one to a
 * GLocationListener. start obtains the LocationManager and starts each enabled source; stop tears
 * them down, and applyProfile tears them down and restarts them when started. GPS and network each
 * keep an integer state that updateState merges into one state, reported only on change. After an
 * accepted GPS fix network updates are held, and a 10 second idle timer on this object's handler
 * resumes them.
 */
package com.briroto.android.hal;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;

import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GLocation;
import com.briroto.android.core.GLocationListener;
import com.briroto.android.core.GLocationProfile;
import com.briroto.android.core.GLocationProvider;
import com.briroto.android.lib.Debug;

import java.util.List;

final class LocationProvider implements GLocationProvider {
    @Override
    public final void start() {
        if (this.manager != null) {
            return;
        }

        try {
            // A non-null manager is the started flag, and the start methods below pass it to their
            // listeners.
            this.manager = (LocationManager)this.context.getSystemService("location");
            startGps();
            startNetwork();
            startPassive();
        } catch (Throwable t) {
            Debug.ex(t, false);
            
            // Revert back to the clean state.
            stop();
        }
    }

    @Override
    public final void stop() {
        if (this.manager == null) {
            return;
        }

        try {
            stopNetwork();
            stopGps();
            stopPassive();
        } catch (Throwable t) {
            Debug.ex(t, false);
        }
        // Cleared even when a stop step threw, so isStarted reports false and start can run again.
        this.manager = null;
    }

    @Override
    public final boolean isStarted() {
        return this.manager != null;
    }

    public final GLocation getLastKnownLocation() {
        Location bestLocation = null;

        // Try to find the most recently acquired location.
        try {
            // Works without start, using its own manager over enabled providers only; any
            // exception, such as missing permissions, leaves the result null.
            LocationManager manager = (LocationManager)this.context.getSystemService("location");
            List<String> providers = manager.getProviders(true);
            for (String name : providers) {
                Location location = manager.getLastKnownLocation(name);
                if ( null != location && isBetterLocation(location, bestLocation) ) {
                    bestLocation = location;
                }
            }
        }
        catch (Throwable t) {
            // Do nothing if no permissions granted.
        }
        return (bestLocation == null) ? null : LocationProvider.toGLocation(bestLocation);
    }

    public final void setLocationListener(GLocationListener listener) {
        this.listener = listener;
    }

    public final void applyProfile(GLocationProfile profile) {
        this.profile = profile;
        if (this.profile != null) {
            int mask = this.profile.getSource();
            // Example: a source mask of 3 enables network and GPS and leaves passive off.
            this.networkOn = (mask & 1) != 0;
            this.gpsOn = (mask & 2) != 0;
            this.passiveOn = (mask & 4) != 0;
        } else {
            // With no profile, GPS and network are on and passive is off; the constructor applies
            // these defaults.
            this.gpsOn = true;
            this.networkOn = true;
            this.passiveOn = false;
        }

        // Reset all listeners to the new settings.
        stopGps();
        stopNetwork();
        stopPassive();
        // Cleared so the first fix under the new settings is always accepted, because
        // isBetterLocation accepts anything against null.
        this.lastLocation = null;

        if (this.manager != null) {
            startGps();
            startNetwork();
            startPassive();
        }
    }

    /**
     * Returns null for any purpose other than 0 to 3; case 0 differs from the other three only in
     * the second argument.
     */
    public static GLocationProfile profileFor( int purpose ) {
        GLocationProfile profile = null;

        switch (purpose) {
        case 0:
            profile = CoreFactory.createProfile( purpose, 1, 3, 100, 0, 0 );
            break;

        case 1:
            profile = CoreFactory.createProfile( purpose, 0, 3, 100, 0, 0 );
            break;

        case 2:
            profile = CoreFactory.createProfile( purpose, 0, 3, 100, 0, 0 );
            break;

        case 3:
            profile = CoreFactory.createProfile( purpose, 0, 3, 100, 0, 0 );
            break;
        }
        return profile;
    }

    protected final boolean handleLocation( Location location ) {
        // Without a listener nothing is stored and false is returned, so GpsListener then does not
        // hold network updates.
        if ( this.listener != null && isBetterLocation( location, this.lastLocation ) ) {
            this.lastLocation = location;
            GLocation activityLocation = LocationProvider.toGLocation( location );
            this.listener.locationChanged( activityLocation );
            return true;
        }
        return false;
    }

    public static GLocation toGLocation( Location location ) {
        // Fields the fix lacks become Float.NaN, and the last argument is always NaN.
        return new com.briroto.android.lib.Location(
            location.getTime(),
            location.getLatitude(),
            location.getLongitude(),
            location.hasSpeed() ? location.getSpeed() : Float.NaN,
            location.hasBearing() ? location.getBearing() : Float.NaN,
            location.hasAltitude() ? (float)location.getAltitude() : Float.NaN,
            location.hasAccuracy() ? location.getAccuracy() : Float.NaN,
            Float.NaN
        );
    }

    private void setState( int      newState ) {
        // The listener is told only when the merged state actually changes.
        if ( newState != this.state ) {
            this.state = newState;
            if ( this.listener != null ) {
                this.listener.stateChanged( this.state );
            }
        }
    }

    private void updateState() {
        // Equal states pass through; otherwise 3 wins, then 1, else 4. Example: GPS 2 and network
        // 4 give 4; GPS 1 and network 2 give 1.
        if ( this.gpsState == this.networkState ) {
            setState( this.networkState );
        } else if ( 3 == this.gpsState ||
                    3 == this.networkState ) {
            setState( 3 );
        } else if ( 1 == this.gpsState ||
                    1 == this.networkState ) {
            setState( 1 );
        } else {
            setState( 4 );
        }
    }

    protected final void setGpsState( int newState ) {
        // Ignores repeats, and ignores a move to 1 while the current state is 3. Example: from 3,
        // setGpsState(1) is dropped but setGpsState(4) is applied.
        if ( ( newState != this.gpsState ) &&
             ( ( newState != 1 ) ||
               ( this.gpsState != 3 ) ) ) {
            this.gpsState = newState;
            updateState();
        }
    }

    protected final void setNetworkState( int newState ) {
        // Same filter as setGpsState: a move to 1 is dropped while the network state is 3.
        if ( ( newState != this.networkState ) &&
             ( ( newState != 1 ) ||
               ( this.networkState != 3 ) ) ) {
            this.networkState = newState;
            updateState();
        }
    }

    protected final void startNetwork() {
        // Does nothing while network is held after a GPS fix, while a network listener exists, or
        // when the profile leaves network off.
        if ( !this.holdNetwork && ( null == this.networkListener ) && this.networkOn ) {
            this.networkListener = new NetworkLocationListener( this );
            // Network and passive ask for updates with zero time and distance; only GPS takes them
            // from the profile.
            this.networkListener.startUpdates( this.manager, 0, 0 );
        }
    }

    protected final void stopNetwork() {
        if ( this.networkListener != null ) {
            this.networkListener.stopUpdates( this.manager );
            this.networkListener = null;
        }
    }

    private void startPassive() {
        if ( ( this.passiveListener == null ) && this.passiveOn ) {
            this.passiveListener = new PassiveLocationListener( this );
            this.passiveListener.startUpdates( this.manager, 0, 0 );
        }
    }

    private void stopPassive() {
        if ( this.passiveListener != null ) {
            this.passiveListener.stopUpdates( this.manager );
            this.passiveListener = null;
        }
    }

    private void startGps() {
        if ( ( this.gpsListener == null ) && this.gpsOn ) {
            long timeout = 0;
            float distance = 0;
            if ( null != this.profile ) {
                // Without a profile GPS also asks with zero time and distance.
                timeout = this.profile.getFrequency();
                distance = (float)this.profile.getDistance();
            }
            this.gpsListener = new GpsListener( this, (byte)0 );
            this.gpsListener.startUpdates( this.manager, timeout, distance );
        }
    }

    private void stopGps() {
        if ( this.gpsListener != null ) {
            this.gpsListener.stopUpdates( this.manager );
            this.gpsListener = null;
        }
    }

    protected final void startIdleTimer() {
        if ( this.idleTimer == null ) {
            Debug.log(1, "[LocationProvider] Starting location timer");
            this.idleTimer = new LocationTimeoutTask( this, (byte)0 );
            // postDelayed returning false means nothing was queued, so idleTimer is cleared to let
            // a later call try again after 10000 ms.
            if ( !this.handler.postDelayed( this.idleTimer, 10000 ) ) {
                this.idleTimer = null;
            }
        }
    }

    protected final void cancelIdleTimer() {
        if( this.idleTimer != null ) {
            Debug.log(1, "[LocationProvider] Stopping location timer");
            // Removing the callback keeps a pending timeout from lifting the network hold later.
            this.handler.removeCallbacks( this.idleTimer );
            this.idleTimer = null;
        }
    }

    /**
     * A null current best always loses. Otherwise a fix over two minutes newer wins, over two
     * minutes older loses, and between those accuracy decides. Example: a fix 30 s newer with
     * accuracy 50 against 20 gives delta 30, less accurate, so it wins only from the same
     * provider, since 30 is not over 200.
     */
    private boolean isBetterLocation( Location location, Location currentBestLocation ) {
        if ( null != currentBestLocation ) {
            // Check whether the new location fix is newer or older.
            long timeDelta = location.getTime() - currentBestLocation.getTime();
            boolean isSignificantlyNewer = timeDelta > 120000;
            boolean isSignificantlyOlder = timeDelta < -120000;
            boolean isNewer = timeDelta > 0;

            // If it's been more than two minutes since the current location, use the new location.
            if ( isSignificantlyNewer ) {
                return true;
            // If the new location is more than two minutes older, it must be worse.
            } else if ( isSignificantlyOlder ) {
                return false;
            }

            // Check whether the new location fix is more or less accurate.
            int accuracyDelta = (int)( location.getAccuracy() - currentBestLocation.getAccuracy() );
            boolean isLessAccurate = accuracyDelta > 0;
            boolean isMoreAccurate = accuracyDelta < 0;
            boolean isSignificantlyLessAccurate = accuracyDelta > 200;

            // Check if the old and new location are from the same provider.
            String newProvider = location.getProvider();
            String oldProvider = currentBestLocation.getProvider();
            boolean isFromSameProvider = newProvider == null ? oldProvider == null : newProvider.equals( oldProvider );

            // Determine location quality using a combination of timeliness and accuracy
            return isMoreAccurate ||
                   ( isNewer && !isLessAccurate ) ||
                   ( isNewer && !isSignificantlyLessAccurate && isFromSameProvider );
        }
        return true;
    }

    @Override
    public final String toString() {
        return "com.briroto.android.hal.LocationProvider";
    }

    public LocationProvider( Context context ) {
        this.context = context;
        this.state = 1;
        this.gpsState = 1;
        this.networkState = 1;
        // new Handler() binds to the calling thread's Looper, so the idle timer tasks run on the
        // thread that built this provider.
        this.handler = new Handler();
        this.lastLocation = null;
        this.holdNetwork = false;
        this.applyProfile( null );
    }

    private Context context;
    private int state;

    int gpsState;
    private GpsListener gpsListener;
    private boolean gpsOn;

    int networkState;
    private NetworkLocationListener networkListener;
    private boolean networkOn;
    /**
     * While true, startNetwork does nothing; set after an accepted GPS fix and cleared by the
     * timeout or by GpsListener.stopUpdates.
     */
    boolean holdNetwork;
    /**
     * Non-null only while a timeout is queued on handler.
     */
    LocationTimeoutTask idleTimer;
    Handler handler;

    private PassiveLocationListener passiveListener;
    private boolean passiveOn;

    private GLocationListener listener;
    private Location lastLocation;
    private GLocationProfile profile;
    private LocationManager manager;
}
