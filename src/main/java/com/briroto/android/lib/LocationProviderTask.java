/*
 * Runnable that calls locationUpdated on the SineLocationProvider it was given, each time it runs.
 */
package com.briroto.android.lib;

public class LocationProviderTask implements Runnable
{
    public LocationProviderTask(SineLocationProvider provider)
    {
        locationProvider = provider;
    }

    public void run()
    {
        locationProvider.locationUpdated();
    }

    private SineLocationProvider locationProvider;
}
