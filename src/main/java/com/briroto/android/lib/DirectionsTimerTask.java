package com.briroto.android.lib;

/**
 * Forwards each timer tick to the owning EtaTracker's onRefreshTimer.
 */
final class DirectionsTimerTask implements Runnable
{
    public DirectionsTimerTask(EtaTracker owner)
    {
        this.owner = owner;
    }

    public final void run()
    {
        Debug.log(3, "[DirectionsTimer.run] Fired");
        EtaTracker.onRefreshTimer(this.owner);
    }

    private EtaTracker owner;
}
