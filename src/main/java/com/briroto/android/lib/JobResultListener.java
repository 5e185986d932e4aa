/*
 * Routes a FlightStatusJob's results to an InflightLocationProvider: a parsed location goes to
 * onLocationReceived, a failed job to onPollFailed, and flight profile events are dropped.
 */
package com.briroto.android.lib;

import com.briroto.android.core.GLocation;
import com.briroto.android.core.GPrimitive;

final class JobResultListener implements LocationEventListener
{
    public JobResultListener(InflightLocationProvider provider)
    {
        _provider = provider;
    }

    public final void locationChanged(GLocation location)
    {
        _provider.onLocationReceived(location);
    }

    public final void onRefresh()
    {
        _provider.onPollFailed();
    }

    public final void onPrimitiveEvent(String responseText, GPrimitive primitive, boolean serviceAvailable)
    {
    }

    private InflightLocationProvider _provider;
}
