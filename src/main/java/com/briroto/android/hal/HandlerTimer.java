package com.briroto.android.hal;

import com.briroto.android.core.GHandler;

final class HandlerTimer implements GTimer, Runnable
{

//------------------------------------------------------------------------------
// Public Methods
//------------------------------------------------------------------------------

    /**
     * Creates a timer that executes a Runnable repeatedly at the supplied interval
     * until stop() is called. Each execution is posted @interval milliseconds after
     * the previous one finished.
     * @param runnable Runnable that is executed at regular @interval
     * @param interval Milliseconds to wait before executing runnable
     * @param handler GHandler pertinent to thread on which runnable is executed.
     */
    public HandlerTimer(Runnable runnable, long interval, GHandler handler)
    {
        this._runnable = runnable;
        this._interval = interval;
        this._handler = handler;
        this._running = false;
    }

    @Override
    public void start()
    {
        // Stopping first keeps a second start() from leaving two posts queued.
        stop();
        // The first run comes one interval after start(), not immediately.
        _handler.postDelayed(this, _interval);
        _running = true;
    }

    @Override
    public void stop()
    {
        if (_running)
        {
            // Cancels a pending post. A run() already in progress sees _running false and does not
            // repost.
            _handler.cancel(this);
            _running = false;
        }
    }


//------------------------------------------------------------------------------
// Runnable Methods
//------------------------------------------------------------------------------

    @Override
    public void run()
    {
        if (_running)
        {
            // Execute runnable
            _runnable.run();
            // Reschedule for another execution if stop() hasn't been called
            if (_running)
            {
                // Posted after the runnable returns, so the period is the interval plus the run
                // time. A stop() from inside the runnable prevents this repost.
                _handler.postDelayed(this, _interval);
            }
        }
    }


//------------------------------------------------------------------------------
// Private Variables
//------------------------------------------------------------------------------

    /**
     * Task to be executed after the timer expires.
     */
    private Runnable _runnable;

    /**
     * Delay between executions in milliseconds.
     */
    private long _interval;

    /**
     * Handler to execute Runnable with if running == true
     */
    private GHandler _handler;

    /**
     * Indicates whether or not the runnable is executing at an interval.  If running == true, the runnable
     * will be executed after the wait expires and every wait after that as long as stop() is not called.
     */
    private boolean _running;
}
