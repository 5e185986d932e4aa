/*
 * Location provider that reports one fixed location: start hands it to the listener once,
 * synchronously, and nothing else ever fires.
 */
package com.briroto.android.lib;

import com.briroto.android.core.GLocation;
import com.briroto.android.core.GLocationListener;
import com.briroto.android.core.GLocationProfile;
import com.briroto.android.core.GLocationProvider;

final class FixedLocationProvider
    implements GLocationProvider
{
    public FixedLocationProvider(GLocation location)
    {
        _location = location;
    }

    //=========================================================================
    // GLocationProvider Interface
    //=========================================================================

    @Override
    public final void setLocationListener(GLocationListener listener)
    {
        // Must be set before start, since start reads the listener only at that moment; with a
        // null listener, start delivers nothing.
        _listener = listener;
    }

    @Override
    public final void start()
    {
        if (null != _listener)
        {
            _listener.locationChanged(_location);
        }
    }

    @Override
    public final void stop()
    {
        // Do nothing.
    }

    @Override
    public final boolean isStarted()
    {
        // Reports not started even right after start, and getLastKnownLocation returns null
        // although a location is held.
        return false;
    }

    @Override
    public final GLocation getLastKnownLocation()
    {
        return null;
    }

    @Override
    public final void applyProfile(GLocationProfile profile)
    {
        // Do nothing.
    }

    private GLocation _location;
    private GLocationListener _listener;
}
