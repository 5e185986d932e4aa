package com.briroto.android.lib;

import com.briroto.android.hal.Helpers;

/**
 * Wrapper class that checks to see that its wrapped runnable hasn't
 * been cancelled before executing the runnable. Used by the DelayedTaskManager.
 * 
 * This class is specifically package protected.
 */
final class ScheduledTask implements Runnable
{
    public ScheduledTask(DelayedTaskManager manager, Runnable runnable)
    {
        m_manager = manager;
        m_runnable = runnable;
    }

    @Override
    public final void run()
    {
        // Passes itself as the key, so the wrapped runnable runs only while this wrapper is still
        // pending, meaning it has not been run, cancelled or stopped.
        m_manager.runIfPending(Helpers.<Runnable>wrapThis(this), m_runnable);
    }
    
    private DelayedTaskManager m_manager;
    private Runnable m_runnable;
}
