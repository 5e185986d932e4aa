package com.briroto.android.lib;

import com.briroto.android.core.GHandler;
import com.briroto.android.hal.Concurrent;
import com.briroto.android.hal.GHashtable;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.Helpers;

import java.util.Enumeration;

/**
 * A GHandlerManager implementation that retains a list of pending runnables so that they may
 * be "reapplied" if the manager is deactivated and later reactivated.
 */
final class DelayedTaskManager implements GHandlerManager
{
    /**
     * @param   handler         Reference to parent handler object.
     */
    public DelayedTaskManager(GHandler handler)
    {
        m_active = false;
        m_handler = handler;
        m_scheduledTimes = new GHashtable<Runnable, Long>();
        m_wrappers = new GHashtable<Runnable, Runnable>();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final void stop()
    {
        // Keys are the wrappers that were posted, so they are what the handler must cancel.
        // Clearing both maps afterwards makes any wrapper the handler still dispatches do nothing.
        Enumeration<Runnable> keys = m_scheduledTimes.keys();
        while (keys.hasMoreElements()) {
            m_handler.cancel(keys.nextElement());
        }
        m_scheduledTimes.clear();
        m_wrappers.clear();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final void setActive(boolean active)
    {
        m_active = active;
        if (m_active) {
            GVector<Runnable> runnables = new GVector<Runnable>(m_scheduledTimes.size());
            Enumeration<Runnable> runnableElements = m_scheduledTimes.keys();
            while (runnableElements.hasMoreElements()) {
                Runnable runnable = runnableElements.nextElement();
                // Stored times are absolute, so the remaining delay is recomputed here. Example:
                // posted at 1000 with delay 500 gives 1500; reactivating at 1200 re-posts it with
                // a 300 delay.
                long scheduled = (long)m_scheduledTimes.get(runnable);
                long now = Concurrent.getTime();
                if (scheduled > now) {
                    m_handler.postDelayed(runnable, scheduled - now);
                } else {
                    // Overdue tasks are collected rather than run here, because running a wrapper
                    // removes its key from m_scheduledTimes while the keys are still being
                    // enumerated.
                    runnables.addElement(runnable);
                }
            }
            for (int i = 0, size = runnables.size(); i < size; ++i) {
                Runnable runnable = runnables.elementAt(i);
                // This runs the wrapper, so the entry is dropped before the original runnable
                // runs.
                runnable.run();
            }
        } else {
            // Deactivating only cancels the handler posts. The entries stay in m_scheduledTimes so
            // the next setActive(true) can re-post them or run them.
            Enumeration<Runnable> runnableElements = m_scheduledTimes.keys();
            while (runnableElements.hasMoreElements()) {
                m_handler.cancel(runnableElements.nextElement());
            }
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final void postDelayed(Runnable runnable, long delayTime)
    {
        // Schedule the runnable to run after delayTime. Runs wrapper, not the original runnable.
        Runnable wrapper = new ScheduledTask(Helpers.wrapThis(this), runnable);
        // Absolute due time, which setActive uses to work out the remaining delay.
        m_scheduledTimes.put(wrapper, Long.valueOf(Concurrent.getTime() + delayTime));
        // Keep track of the wrapper for cancellations.
        m_wrappers.put(runnable, wrapper);
        // Schedule with the handler.
        if (m_active) {
            // While inactive the task is only recorded. It is posted when setActive(true) is
            // called.
            m_handler.postDelayed(wrapper, delayTime);
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final void cancel(Runnable runnable)
    {
        // Lookup is by the original runnable. If the same runnable was posted twice, only its
        // latest wrapper is tracked here.
        Runnable wrapper = m_wrappers.get(runnable);
        if (null != wrapper) {
            m_scheduledTimes.remove(wrapper);
            m_wrappers.remove(runnable);
            m_handler.cancel(wrapper);
        }
    }
    
    /**
     * Runs runnable if it has not been cancelled. If the runnable has run or been cancelled, does
     * nothing.
     * @param   key             The wrapping runnable in m_scheduledTimes.
     * @param   runnable        The runnable to execute.
     */
    protected final void runIfPending(Runnable key, Runnable runnable)
    {
        // The membership test makes cancel and stop effective even for a wrapper the handler still
        // dispatches. Entries are removed before running, so a runnable that re-posts itself keeps
        // its new wrapper mapping.
        if (m_scheduledTimes.containsKey(key)) {
            m_scheduledTimes.remove(key);
            m_wrappers.remove(runnable);
            runnable.run();
        }
    }
    
    /**
     * True if the handler should process tasks at the moment, or false otherwise.
     */
    private boolean m_active;
    
    /**
     * Reference to parent handler object.
     */
    private GHandler m_handler;
    
    /**
     * Hash of runnables to the system time in milliseconds they're scheduled to run. Always
     * contains the wrapped runnable and not the original one. Wrapped runnable that have been
     * cancelled or have run are removed from this list.
     */
    private GHashtable<Runnable, Long> m_scheduledTimes;
    
    /**
     * Maps original runnables with their wrapped counterparts.
     */
    private GHashtable<Runnable, Runnable> m_wrappers;
}
