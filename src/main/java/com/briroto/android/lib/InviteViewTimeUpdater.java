/*
 * Periodic task that runs while the platform reports started. It stamps every invite of each
 * ticket in state 16 with the current time and re-posts itself on the handler with a delay of
 * 5000. Once isStarted is false it stops rescheduling, so it must be posted again to resume.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GInvite;
import com.briroto.android.api.GTicket;
import com.briroto.android.core.GArray;
import com.briroto.android.hal.Concurrent;
import com.briroto.android.hal.Helpers;

final class InviteViewTimeUpdater
    implements Runnable
{
    public InviteViewTimeUpdater(GBrirotoPrivate briroto)
    {
        _briroto = briroto;
    }

    //=========================================================================
    // Runnable Interface
    //=========================================================================

    @Override
    public final void run()
    {
        if (_briroto.isStarted())
        {
            // Read once, so every invite stamped in this pass gets the same time.
            long time = Concurrent.getTime();

            GArray<GTicket> tickets = _briroto.getHistoryManager().getTickets();
            int num = tickets.length();
            for (int i = 0; i < num; ++i)
            {
                GTicket ticket = tickets.at(i);
                if (16 == ticket.getState())
                {
                    GArray<GInvite> invites = ticket.getInvites();
                    int numInvites = invites.length();
                    for (int j = 0; j < numInvites; j++)
                    {
                        // Each invite is cast to GInvitePrivate to reach setLastViewTime.
                        GInvitePrivate invite = (GInvitePrivate)invites.at(j);
                        invite.setLastViewTime(time);
                    }
                }
            }

            _briroto.getHandler().postDelayed(Helpers.wrapThis(this), 5000);
        }
    }

    //=========================================================================
    // Private Data
    //=========================================================================

    private GBrirotoPrivate _briroto;
}
