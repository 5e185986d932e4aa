package com.briroto.android.lib;

import com.briroto.android.api.GBriroto;

///  Ends a group sync on the handler's thread: marks it complete and raises its event.
final class SyncCompleteTask implements Runnable
{
    private final GBriroto _briroto;
    private final GroupManagerImpl _manager;
    private final GEvent _event;

    SyncCompleteTask(GBriroto briroto, GroupManagerImpl manager, GEvent event)
    {
        _briroto = briroto;
        _manager = manager;
        _event = event;
    }

    public void run()
    {
        _manager.setSyncComplete();
        _event.send(_briroto);
    }
}
