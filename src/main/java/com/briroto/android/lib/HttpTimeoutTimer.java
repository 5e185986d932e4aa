package com.briroto.android.lib;

import com.briroto.android.hal.Helpers;

/**
 * Timer that tracks whether particular Job timed out or not
 */
final class HttpTimeoutTimer implements Runnable
{
    /**
     * Create new timeout timer.
     *
     * @param job  [in] - parent job
     */
    public HttpTimeoutTimer(HttpJob job)
    {
        _job = job;
        _cancelled = false;
    }

    /**
     * Disarm timer - prevent it from triggering even if it is fired.
     */
    public final void disarm()
    {
        // Only sets a flag; a run that is already scheduled still executes but does nothing.
        _cancelled = true;
    }

    /**
     * @see Runnable#run()
     */
    @Override
    public final void run()
    {
        if (!_cancelled)
        {
            // cancel job
            Helpers.log(3, "HttpJob.TimeoutTimer.run");
            // The job is cancelled only if disarm was not called before the timer fired.
            _job.cancel();
        }
    }

    private boolean _cancelled;
    private HttpJob _job;
}
