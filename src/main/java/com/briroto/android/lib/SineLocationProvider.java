/*
 * Produces made-up location fixes on the given handler. start posts a task one second out. Each
 * locationUpdated computes the next point, stores it as the last known location, passes it to the
 * listener and posts the task again. stop cancels the task. A null task means stopped: isStarted
 * reports it, and a callback arriving after stop returns without posting again. Profiles are
 * ignored.
 */
package com.briroto.android.lib;

import com.briroto.android.core.GHandler;
import com.briroto.android.core.GLocation;
import com.briroto.android.core.GLocationListener;
import com.briroto.android.core.GLocationProfile;
import com.briroto.android.core.GLocationProvider;
import com.briroto.android.hal.Concurrent;

///  A made-up location source for trying the SDK out: once a second it moves east from a start
///  point, swinging north and south along a sine wave.
public class SineLocationProvider implements GLocationProvider
{
    private static final long INTERVAL = 1000L;

    private final GHandler _handler;
    private final double _latitude;
    private final double _longitude;
    private GLocationListener _listener;
    private LocationProviderTask _task;
    private GLocation _last;
    private int _step;

    public SineLocationProvider(GHandler handler, double latitude, double longitude)
    {
        _handler = handler;
        _latitude = latitude;
        _longitude = longitude;
    }

    public void setLocationListener(GLocationListener listener)
    {
        _listener = listener;
    }

    public void applyProfile(GLocationProfile profile)
    {
    }

    public GLocation getLastKnownLocation()
    {
        return _last;
    }

    public boolean isStarted()
    {
        return null != _task;
    }

    public void start()
    {
        if (null == _task)
        {
            _task = new LocationProviderTask(this);
            _handler.postDelayed(_task, INTERVAL);
        }
    }

    public void stop()
    {
        if (null != _task)
        {
            _handler.cancel(_task);
            _task = null;
        }
    }

    ///  Moves one step and tells the listener.
    void locationUpdated()
    {
        if (null == _task)
        {
            return;
        }
        // stop does not reset _step, so after a restart the path continues from where it left off.
        _step++;
        double lng = _longitude + _step * 0.0001;
        // Each step adds 0.0001 degrees of longitude. Latitude swings up to 0.001 degrees around
        // the start over about 126 steps (40π); for example, step 20 gives sin(1) ≈ 0.84, so
        // 0.00084 north.
        double lat = _latitude + 0.001 * Math.sin(_step / 20.0);
        _last = new Location(Concurrent.getTime(), lat, lng, 10.0f, 90.0f, Float.NaN, 5.0f, Float.NaN);
        if (null != _listener)
        {
            _listener.locationChanged(_last);
        }
        _handler.postDelayed(_task, INTERVAL);
    }
}
