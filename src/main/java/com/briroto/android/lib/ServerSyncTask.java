package com.briroto.android.lib;

/**
 * Finishes a sync without a server round trip by passing an empty TicketState. It is skipped if
 * Briroto stopped before the task ran.
 */
final class ServerSyncTask implements Runnable
{
    ServerSyncTask(GBrirotoPrivate briroto)
    {
        _briroto = briroto;
    }

    @Override
    public final void run()
    {
        // If we are running then do the callback
        if (_briroto.isStarted())
        {
            // Do the callback
            ((GHistoryManagerPrivate)_briroto.getHistoryManager()).syncedWithServer(new TicketState());

            // Send queued events to the server
            _briroto.getServerPost().sendEvents();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    //  Private Members                                                      //
    ///////////////////////////////////////////////////////////////////////////

    private GBrirotoPrivate     _briroto;
}
