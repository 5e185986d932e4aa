package com.briroto.android.lib;

import com.briroto.android.core.GHandler;
import com.briroto.android.core.GLocation;
import com.briroto.android.core.GLocationListener;
import com.briroto.android.core.GLocationProfile;
import com.briroto.android.core.GLocationProvider;
import com.briroto.android.hal.Helpers;

/**
 * Location provider that polls the flight status endpoint through the job queue every
 * POLL_INTERVAL_MILLIS (10 s) and forwards each fix to the listener.
 */
final class InflightLocationProvider implements GLocationProvider
{
    public InflightLocationProvider(GHandler h, GJobQueue jobs, String endpoint)
    {
        _handler = h;
        _jobs = jobs;
        _endpoint = endpoint;
        _started = false;
        // No listener is set yet, so this initial state change notifies no one.
        setState(1);
    }

    public void start()
    {
        // Make sure we are not started already.
        if (_started)
        {
            return;
        }

        _started = true;
        // A fresh task on each start, because stop drops the previous one.
        _pollTask = new LocationPollTask(Helpers.wrapThis(this));

        // Offload most of the work to the job queue.
        enqueueStatusJob();
    }

    public void stop()
    {
        // Never started what are we going to stop?
        if (!_started)
        {
            return;
        }

        // And now we are not.
        _started = false;

        // Cancel any callbacks that might be scheduled.
        if (null != _pollTask)
        {
            // Cancel removes only a pending post. A job already queued still calls back, which is
            // why the callbacks check _started.
            _handler.cancel(_pollTask);
            _pollTask = null;
        }
    }

    public boolean isStarted()
    {
        return _started;
    }

    public GLocation getLastKnownLocation()
    {
        return _lastLocation;
    }

    public void setLocationListener(GLocationListener listener)
    {
        _listener = listener;
    }

    /**
     * Profiles are ignored, so the poll interval stays fixed.
     */
    public void applyProfile(GLocationProfile args)
    {
    }

    /***********************************************************************
     * Main worker methods.
     **********************************************************************/

    private void setState(int state)
    {
        if (state != _state)
        {
            _state = state;
            if (null != _listener)
            {
                _listener.stateChanged(_state);
            }
        }
    }

    protected final void enqueueStatusJob()
    {
        _jobs.addJob(new FlightStatusJob(new JobResultListener(Helpers.wrapThis(this)), _endpoint));
    }

    protected final void onLocationReceived(GLocation location)
    {
        // If we have been asked to stop on the side get out immediately.
        if (!_started)
        {
            // Clearing the task here keeps a stopped provider from rescheduling.
            _pollTask = null;
            return;
        }

        // Signal to the listener what has happened.
        if (null != _listener)
        {
            // Bearing needs a previous fix, so the first fix leaves the bearing and state
            // unchanged.
            if (null != _lastLocation)
            {
                setState(3);

                float b =
                    (float)Location.bearing(
                        _lastLocation.getLatitude(),
                        _lastLocation.getLongitude(),
                        location.getLatitude(),
                        location.getLongitude())
                    ;
                ((GLocationPrivate)location).setBearing(b);
            }
            _lastLocation = location;
            _listener.locationChanged(_lastLocation);
        }

        // Schedule next update to this location provider.
        schedulePoll();
    }

    protected final void onPollFailed()
    {
        // If we have been asked to stop on the side get out immediately.
        if (!_started)
        {
            _pollTask = null;
            return;
        }

        // On failure it sets state 4 and keeps polling at the same interval.
        setState(4);
        schedulePoll();
    }

    private void schedulePoll()
    {
        _handler.postDelayed(_pollTask, POLL_INTERVAL_MILLIS);
    }

    /***********************************************************************
     * Member data.
     **********************************************************************/

    private GHandler                _handler;
    private GJobQueue               _jobs;
    private String                  _endpoint;
    private GLocationListener       _listener;
    private GLocation               _lastLocation;
    private int                     _state;
    private Runnable                _pollTask;
    private boolean                 _started;

    private static final int POLL_INTERVAL_MILLIS = 10000;
}
