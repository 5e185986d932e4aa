package com.briroto.android.lib;

import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GBriroto;

final class GroupTicketListener implements GEventListener
{
    public GroupTicketListener(GroupImpl group)
    {
        _group = group;
    }

    public final void eventsOccurred(GBriroto briroto, int type, int events, Object extra)
    {
        // Both event bits trigger the same re-sort request, and scheduleMemberSort merges repeated
        // requests.
        if ((events & 4) != 0)
        {
            // re-schedule a member re-sort
            _group.scheduleMemberSort();
        }
        else if ((events & 2) != 0)
        {
            // re-schedule a member re-sort
            _group.scheduleMemberSort();
        }
    }

    private GroupImpl _group;
}
