/*
 * Turns absolute trigger times into delayed callbacks on a handler created in start. Each posted
 * runnable is kept in _pending under its trigger id, so cancel and stop can withdraw it. A time
 * that has already been reached fires at once inside schedule, through the manager, and that
 * trigger is then removed. timerFired drops the finished entry and passes the id to the manager's
 * chronoTriggerFired. start has to run before any other call, because it creates the handler and
 * the map.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GTrigger;
import com.briroto.android.core.GHandler;
import com.briroto.android.hal.GHashtable;
import com.briroto.android.hal.HalFactory;
import com.briroto.android.hal.Helpers;

import java.util.Enumeration;

/*package*/ final class ChronoTimerScheduler implements TriggerTimer
{
    //--------------------------------------------------------------------------
    // TriggerTimer Methods
    //--------------------------------------------------------------------------

    @Override
    public void start(GBrirotoPrivate briroto, TriggersManager manager)
    {
        _briroto = briroto;
        _manager = manager;
        _handler = HalFactory.createHandler();
        _pending = new GHashtable<String, Runnable>();
    }

    @Override
    public void stop()
    {
        // Stop all pending timers
        Enumeration<String> e = _pending.keys();
        // Every runnable still pending is cancelled on the handler before the map is cleared, so
        // none can run after stop.
        while (e.hasMoreElements())
        {
            String triggerId = e.nextElement();
            Runnable pending = _pending.get(triggerId);
            _handler.cancel(pending);
        }
        _pending.clear();
        _pending = null;
    }

    @Override
    public void schedule(long when, String triggerId)
    {
        // The delay is measured on the Briroto clock. At time 10000, a when of 10500 gives a delay
        // of 500 and is posted, while a when of 9800 gives -200 and fires now.
        long delay = when - _briroto.getTime();
        if (delay <= 0)
        {
            // Already pass, fire now
            GTrigger trigger = _manager._triggersById.get(triggerId);
            // An id the manager no longer knows is dropped without firing or scheduling.
            if (null != trigger)
            {
                _manager.fireTrigger(trigger);
                _manager.removeLocalTrigger(trigger);
            }
        }
        else
        {
            // Start timer
            Runnable pending = new StringCallRunnable(Helpers.wrapThis(this), triggerId);
            _pending.put(triggerId, pending);
            _handler.postDelayed(pending, delay);
        }
    }

    @Override
    public void cancel(String triggerId)
    {
        Runnable pending = _pending.get(triggerId);
        if (null != pending)
        {
            _handler.cancel(pending);
            _pending.remove(triggerId);
        }
    }

    /*package*/ void timerFired(String triggerId)
    {
        // Timer is done, hand the trigger to the manager
        _pending.remove(triggerId);
        _manager.chronoTriggerFired(triggerId);
    }

    //--------------------------------------------------------------------------
    // Private Fields
    //--------------------------------------------------------------------------

    /*package*/ TriggersManager _manager;

    private GBrirotoPrivate _briroto;
    private GHandler _handler;
    /*package*/ GHashtable<String, Runnable> _pending;
}
