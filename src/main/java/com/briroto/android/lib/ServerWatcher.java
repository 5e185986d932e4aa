/*
 * Polls the inflight endpoint until a status arrives: start stores the sender, handler and queue
 * and fetches at once, and each FlightStatusJob calls back here. A failure reposts ServerWatchTask
 * to fetch again after 10 seconds, while a success forwards the response to the HandoffSender
 * without scheduling another fetch. stop cancels any pending poll and clears every reference, so
 * callbacks from jobs still in flight do nothing.
 */
package com.briroto.android.lib;

import com.briroto.android.core.GHandler;
import com.briroto.android.core.GLocation;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;

final class ServerWatcher implements LocationEventListener
{
    public ServerWatcher(String endpoint)
    {
        _uri = endpoint;
    }

    public final void start(HandoffSender listener, GHandler handler, GJobQueue jobQueue)
    {
        _listener = listener;
        _handler = handler;
        _jobQueue = jobQueue;
        _pollTask = new ServerWatchTask(Helpers.wrapThis(this));

        // offload most of the work to the job queue
        fetchStatus();
    }

    public final void stop()
    {
        // cancel any callbacks that might be scheduled
        if (null != _pollTask)
        {
            _handler.cancel(_pollTask);
            _pollTask = null;
        }

        // remove references
        _listener = null;
        _handler = null;
        _jobQueue = null;
    }

    protected final void fetchStatus()
    {
        // A null queue means stop has run, so a late poll adds no job.
        if (null != _jobQueue)
        {
            _jobQueue.addJob(new FlightStatusJob(Helpers.wrapThis(this), _uri));
        }
    }

    /***********************************************************************
     * LocationEventListener interface method.
     **********************************************************************/

    public final void locationChanged(GLocation location)
    {
        // do nothing
    }

    public final void onPrimitiveEvent(String responseText, GPrimitive primitive, boolean serviceAvailable)
    {
        if (null != _listener)
        {
            // responseText becomes the sender's token argument.
            _listener.send(responseText, primitive, serviceAvailable);
        }
    }

    public final void onRefresh()
    {
        // Reschedules only while started; a job failing after stop finds null references and the
        // loop ends.
        if (null != _handler && null != _pollTask)
        {
            _handler.postDelayed(_pollTask, POLL_INTERVAL_MILLIS);
        }
    }

    /***********************************************************************
     * Member data.
     **********************************************************************/

    private GHandler                _handler;
    private GJobQueue               _jobQueue;
    private HandoffSender            _listener;
    private String                  _uri;
    private Runnable                _pollTask;

    private static final int POLL_INTERVAL_MILLIS = 10000;
}
