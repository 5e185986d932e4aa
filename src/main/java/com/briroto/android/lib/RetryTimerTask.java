/*
 * Runnable for a timer that logs at level 3 and then asks its PersistentChannel to retry.
 */
package com.briroto.android.lib;

final class RetryTimerTask implements Runnable
{
    public RetryTimerTask(PersistentChannel channel)
    {
        m_channel = channel;
    }

    public final void run()
    {
        Debug.log(3, "PersistedChannel.RetryTimer.run");
        m_channel.performRetry();
    }

    private PersistentChannel m_channel;
}
