/*
 * Keeps tickets, looks one up by invite code or ticket id, and reports whether it is synced.
 */
package com.briroto.android.api;

import com.briroto.android.core.GArray;

public interface GHistoryManager
{
    GArray<GTicket> getTickets();
    GTicket findTicketByInviteCode(String code);
    GTicket findTicketByTicketId(String id);
    /**
     * The allowInvites flag changes what counts as active.
     */
    boolean anyActive(boolean allowInvites);
    boolean isSynced();
    /**
     * Replays events to a single given listener.
     */
    void simulateAddedEvents(GEventListener listener);
}
