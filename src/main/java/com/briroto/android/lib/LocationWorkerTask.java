package com.briroto.android.lib;

import com.briroto.android.core.GLocation;

///  Hands a location that arrived on another thread to the location manager on the main thread.
final class LocationWorkerTask implements Runnable
{
    private final LocationManagerImpl _manager;
    private final GLocation _location;
    private final boolean _valid;

    LocationWorkerTask(LocationManagerImpl manager, GLocation location, boolean valid)
    {
        _manager = manager;
        _location = location;
        _valid = valid;
    }

    public void run()
    {
        _manager.handleLocation(_location, _valid);
    }
}
