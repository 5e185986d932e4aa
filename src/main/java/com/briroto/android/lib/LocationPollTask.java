/*
 * Runnable the location provider posts with a delay; each run queues one more flight status job.
 */
package com.briroto.android.lib;

final class LocationPollTask implements Runnable
{
    public LocationPollTask(InflightLocationProvider provider)
    {
        _provider = provider;
    }

    public final void run()
    {
        _provider.enqueueStatusJob();
    }

    private InflightLocationProvider _provider;
}
