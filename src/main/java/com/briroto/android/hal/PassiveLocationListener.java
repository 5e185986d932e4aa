/*
 * Relays fixes from the platform passive provider, which reports fixes produced by other requests,
 * into LocationProvider.handleLocation. Unlike the network listener, it never changes the
 * provider's state, and its availability callbacks only log. Registration follows the same
 * active-flag pattern, so startUpdates and stopUpdates pair up and repeated starts are no-ops.
 */
package com.briroto.android.hal;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.briroto.android.lib.Debug;

final class PassiveLocationListener implements LocationListener
{
    protected boolean active;

    PassiveLocationListener(LocationProvider provider)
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
                active = true;
                // Zero minimum time and distance pass on every fix the passive provider reports.
                locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0, 0.0f, this);
            }
        }
        catch (Throwable ex)
        {
            active = false;
            Debug.ex(ex, false);
        }

        // Also true when already active, and false only if the request above threw.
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

            // Cleared even when removeUpdates fails. No state reset follows, since this listener
            // never sets one.
            active = false;
        }
    }

    // LocationListener interface methods
    @Override public final void onLocationChanged(Location location)
    {
        try
        {
            if (location != null)
            {
                // The accept result is ignored, so passive fixes never move the state to 3.
                provider.handleLocation(location);
            }
        }
        catch (Throwable ex)
        {
            Debug.ex(ex, false);
        }
    }

    @Override public final void onProviderDisabled(String provider)
    {
        // Enable, disable and status changes are only logged for this provider.
        Debug.log(3, "[ProviderPassive::onProviderDisabled] - " + provider);
    }

    @Override public final void onProviderEnabled(String provider)
    {
        Debug.log(3, "[ProviderPassive::onProviderEnabled] - " + provider);
    }

    @Override public final void onStatusChanged(String provider, int status, Bundle extras)
    {
        // log out current status
        if (status == android.location.LocationProvider.OUT_OF_SERVICE)
        {
            Debug.log(3, "[ProviderPassive::onStatusChanged] - OUT_OF_SERVICE, " + provider);
        }
        else if (android.location.LocationProvider.TEMPORARILY_UNAVAILABLE == status)
        {
            Debug.log(3, "[ProviderPassive::onStatusChanged] - TEMPORARILY_UNAVAILABLE, " + provider);
        }
        else if (android.location.LocationProvider.AVAILABLE == status)
        {
            Debug.log(3, "[ProviderPassive::onStatusChanged] - AVAILABLE, " + provider);
        }
        else
        {
            Debug.log(3, "[ProviderPassive::onStatusChanged] - UNKNOWN(" + status + "), " + provider);
        }
    }

    final LocationProvider provider;
}
