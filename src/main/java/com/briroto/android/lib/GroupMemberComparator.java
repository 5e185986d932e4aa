/*
 * Orders group members: the self user first, then members holding a ticket, then tickets with
 * either state bit of 0x12 set, then later start times first. compare casts both arguments to
 * GGroupMember, so any other type throws ClassCastException.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GGroupMember;
import com.briroto.android.api.GTicket;

public class GroupMemberComparator implements GroupComparator {
    
    @Override
    public int compare(Object lhs, Object rhs)
    {
        return (compareMembers((GGroupMember) lhs, (GGroupMember) rhs));
    }

    public int compareMembers(GGroupMember lhs, GGroupMember rhs)
    {
        int result = 0;
        // Self is checked on lhs first, so a self lhs gives -1 whatever rhs is.
        if (lhs.getUser().isSelf()) {
            result = -1;
        } else if (rhs.getUser().isSelf()) {
            result = 1;
        } else {

            // Treat null tickets specially
            GTicket lhsTicket = lhs.getTicket();
            GTicket rhsTicket = rhs.getTicket();
            // Two null tickets leave result at 0, so those members compare equal.
            if (null == lhsTicket) {
                if (null != rhsTicket) {
                    result = 1;
                }
            } else if (null == rhsTicket) {
                return -1;
            } else {

                // Next, check the ticket state flags
                boolean lActive = 0 != (lhsTicket.getState() & 0x12);
                boolean rActive = 0 != (rhsTicket.getState() & 0x12);
                if (lActive != rActive) {
                    if (lActive) {
                        result = -1;
                    } else {
                        result = 1;
                    }
                } else {

                    // Compare start times
                    long lTime = lhsTicket.getStartTime();
                    long rTime = rhsTicket.getStartTime();
                    // Descending order: lTime 200 against rTime 100 gives -1, placing lhs first,
                    // and equal times give 0.
                    if (lTime > rTime) {
                        result = -1;
                    } else if (lTime < rTime) {
                        result = 1;
                    }
                }
            }
        }
        return result;
    }
}
