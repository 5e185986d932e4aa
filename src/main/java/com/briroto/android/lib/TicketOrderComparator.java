/*
 * Ranks two objects, cast to GTicket, for the ticket sorting that UserImpl performs. Only the
 * state and the start time are read, and a tie on both returns 0.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GTicket;

final class TicketOrderComparator
    implements TicketOrderComparatorBase
{
    //=========================================================================
    // Public Methods
    //=========================================================================
    private TicketOrderComparator()
    {}

    /**
     * Callers pass a byte to reach the private constructor, and its value is ignored.
     */
    TicketOrderComparator(byte unused)
    {
        this();
    }

    // TicketOrderComparatorBase
    public final int compare(Object obj1, Object obj2)
    {
        // Tickets in state 16 come first, then newest start time first
        final GTicket left = (GTicket)obj1;
        final GTicket right = (GTicket)obj2;
        final boolean leftActive = left.getState() == 16;
        final boolean rightActive = right.getState() == 16;
        if (leftActive != rightActive)
        {
            // The state test outranks time. Example: a state-16 ticket starting at 5 still
            // precedes a state-3 ticket starting at 9.
            return leftActive ? -1 : 1;
        }
        else
        {
            final long leftTime = left.getStartTime();
            final long rightTime = right.getStartTime();
            // The larger start time sorts first, so 9 against 5 gives -1.
            if (leftTime > rightTime)
            {
                return -1;
            }
            else if (leftTime < rightTime)
            {
                return 1;
            }
            else
            {
                return 0;
            }
        }
    }
}
