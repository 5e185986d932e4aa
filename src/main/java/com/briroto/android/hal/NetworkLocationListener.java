/*
 * Feeds fixes from the platform network provider into a LocationProvider and turns provider
 * availability callbacks into state codes on it. The active flag guards registration, so
 * startUpdates and stopUpdates pair up, and a second start while active does nothing. A fix that
 * handleLocation accepts sets state 3. Disabled sets 2, out of service or temporarily unavailable
 * sets 4, and enabled or available sets 1.
 */
package com.briroto.android.hal;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.briroto.android.lib.Debug;

final class NetworkLocationListener implements LocationListener
{
    /**
     * Set before registering, and cleared when registration throws or when updates stop.
     */
    protected boolean active;

    NetworkLocationListener(LocationProvider provider)
    {
        this.provider = provider;
        this.active = false;
    }

    protected final boolean startUpdates(LocationManager locationManager, int desiredAccuracy, int desiredFrequency)
    {
        try
        {
            if (!active)
            {
                // Raised before the request so the catch below can clear it, letting a failed
                // registration return false.
                active = true;

                // let Android decide how often updates arrive
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0.0f, this);
            }
        }
        catch (Throwable ex)
        {
            active = false;
            Debug.ex(ex, false);
        }

        // Also true when updates were already active, since no new request is made in that case.
        return active;
    }

    protected final void stopUpdates(LocationManager locationManager)
    {
        if (active)
        {
            try
            {
                locationManager.removeUpdates(this);
            }
            catch (Throwable ex)
            {
                Debug.ex(ex, false);
            }

            // Cleared even if removeUpdates threw, so a later startUpdates can register again.
            active = false;

            // reset cached state
            provider.setGpsState(1);
        }
    }

    // LocationListener interface methods
    @Override public final void onLocationChanged(Location location)
    {
        try
        {
            // Only an accepted fix moves the state to 3, and a rejected one leaves it unchanged.
            // Exceptions are logged rather than thrown back into the platform callback.
            if (location != null && provider.handleLocation(location))
            {
                // cache current state, we've got a good location
                provider.setGpsState(3);
            }
        }
        catch (Throwable ex)
        {
            Debug.ex(ex, false);
        }
    }

    @Override public final void onProviderDisabled(String provider)
    {
        // The String parameter shadows the field, so the shared provider is reached through
        // this.provider here and below.
        Debug.log(3, "[ProviderNetwork::onProviderDisabled] - " + provider);

        // cache current state & update delegate
        this.provider.setGpsState(2);
    }

    @Override public final void onProviderEnabled(String provider)
    {
        Debug.log(3, "[ProviderNetwork::onProviderEnabled] - " + provider);

        // cache current state & update delegate
        this.provider.setGpsState(1);
    }

    @Override public final void onStatusChanged(String provider, int status, Bundle extras)
    {
        // log out current status
        if (status == android.location.LocationProvider.OUT_OF_SERVICE)
        {
            Debug.log(3, "[ProviderNetwork::onStatusChanged] - OUT_OF_SERVICE, " + provider);

            // cache current state & update delegate
            this.provider.setGpsState(4);
        }
        else if (android.location.LocationProvider.TEMPORARILY_UNAVAILABLE == status)
        {
            Debug.log(3, "[ProviderNetwork::onStatusChanged] - TEMPORARILY_UNAVAILABLE, " + provider);

            // cache current state & update delegate
            this.provider.setGpsState(4);
        }
        else if (android.location.LocationProvider.AVAILABLE == status)
        {
            Debug.log(3, "[ProviderNetwork::onStatusChanged] - AVAILABLE, " + provider);

            // cache current state & update delegate
            this.provider.setGpsState(1);
        }
        else
        {
            // Unknown status codes are only logged and leave the cached state as it was.
            Debug.log(3, "[ProviderNetwork::onStatusChanged] - UNKNOWN(" + status + "), " + provider);
        }
    }

    final LocationProvider provider;
}
