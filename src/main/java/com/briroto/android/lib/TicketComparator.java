package com.briroto.android.lib;

import com.briroto.android.api.GTicket;

/**
 * Orders tickets with state bits 0x02 or 0x10 first. Among those it puts own tickets first, then
 * visible ones, then the latest expire time. All other tickets are ordered by latest expire time
 * only.
 */
final class TicketComparator implements TicketComparatorBase
{
    @Override
    public final int compare(Object obj1, Object obj2)
    {
        // Assume these are the same
        int result = 0;

        // Leverage state flags for valid grouping
        GTicket ticket1 = (GTicket)obj1;
        GTicket ticket2 = (GTicket)obj2;
        boolean active1 = (0 != (ticket1.getState() & 0x12));
        boolean active2 = (0 != (ticket2.getState() & 0x12));
        // Ownership and visibility are ignored unless both tickets are active.
        if (active1 != active2)
        {
            // Only active tickets are considered 'less than' the others
            result = (active1) ? (-1) : (1);
        }

        // Drill into sub-sets if both active
        else if (active1)
        {
            // If ticket ownership differs keep mine first
            boolean mine1 = ticket1.isMine();
            if (mine1 != ticket2.isMine())
            {
                // Own tickets are always 'less than'
                result = (mine1) ? (-1) : (1);
            }

            // Otherwise keep visible first
            else
            {
                boolean shown1 = ticket1.isVisible();
                if (shown1 != ticket2.isVisible())
                {
                    // Visible tickets are always 'less than'
                    result = (shown1) ? (-1) : (1);
                }

                // Otherwise compare expire times
                else
                {
                    // Latest expire time first
                    long expire1 = ticket1.getExpireTime();
                    long expire2 = ticket2.getExpireTime();
                    // Comparing rather than subtracting avoids long overflow. Equal expire times
                    // return 0.
                    if (expire1 > expire2)
                    {
                        result = -1;
                    }
                    else if (expire1 < expire2)
                    {
                        result = 1;
                    }
                }
            }
        }
        else
        {
            // Latest expire time first
            long expire1 = ticket1.getExpireTime();
            long expire2 = ticket2.getExpireTime();
            if (expire1 > expire2)
            {
                result = -1;
            }
            else if (expire1 < expire2)
            {
                result = 1;
            }
        }

        // Return result
        return result;
    }
}
