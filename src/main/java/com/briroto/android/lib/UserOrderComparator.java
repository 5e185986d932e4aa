package com.briroto.android.lib;

import com.briroto.android.api.GTicket;
import com.briroto.android.api.GUser;

/**
 * Order: self first, then users with an active ticket, then tickets in state 16, then the most
 * recent start time.
 */
final class UserOrderComparator implements UserComparator
{
    @Override
    public final int compare(Object obj1, Object obj2)
    {
        // Cast our objects to the appropriate type
        GUser user1 = (GUser)obj1;
        GUser user2 = (GUser)obj2;

        // Always have self first
        if (user1.isSelf())
        {
            return user2.isSelf() ? 0 : -1;
        }
        if (user2.isSelf())
        {
            return 1;
        }

        // Determine any active tickets
        GTicket active1 = user1.getActive();
        GTicket active2 = user2.getActive();

        // If either has no active ticket, users with one go first
        if ((null == active1) || (null == active2))
        {
            if ((null == active1) && (null != active2))
            {
                return 1;
            }
            if ((null != active1) && (null == active2))
            {
                return -1;
            }
            // Two users without active tickets compare equal.
            return 0;
        }
        boolean user1Active = (active1.getState() == 16);
        boolean user2Active = (active2.getState() == 16);
        if (user1Active != user2Active)
        {
            // Priority is given to tickets in state 16
            return user1Active ? -1 : 1;
        }

        // For those in the same state, sort by the most recently started
        long startTime1 = active1.getStartTime();
        long startTime2 = active2.getStartTime();
        if (startTime1 > startTime2)
        {
            return -1;
        }
        if (startTime1 < startTime2)
        {
            return 1;
        }
        return 0;
    }
}
