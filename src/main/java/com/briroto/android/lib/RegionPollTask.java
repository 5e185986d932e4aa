/*
 * Runnable posted by RegionMonitor that runs one checkRegions pass at the current time, then asks
 * the monitor to repost it.
 */
package com.briroto.android.lib;

import com.briroto.android.hal.Concurrent;

final class RegionPollTask implements Runnable
{
    public RegionPollTask(RegionMonitor monitor)
    {
        _owner = monitor;
    }

    @Override
    public void run()
    {
        // Perform the check
        _owner.checkRegions(Concurrent.getTime());

        // Reschedule checks
        _owner.rescheduleChecks();
    }

    private RegionMonitor _owner;
}
