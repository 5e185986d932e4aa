/*
 * Seeds a PersonalGroupImpl with the current standalone users, then turns instance and user events
 * into group changes. attach must run before detach, since detach uses the stored instance and
 * leaves it null. Type 65538 events add, remove or re-sort members. Type 3 events on a user
 * already in the group are fired again on the group as type 10. Each else-if chain handles only
 * the first matching bit, so an event carrying both 0x20 and 0x40 only adds.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GGroupMember;
import com.briroto.android.api.GUser;
import com.briroto.android.core.GArray;
import com.briroto.android.hal.Helpers;

/**
 * Keeps PersonalGroupImpl membership in step with the user manager. Each standalone user is wrapped as a
 * UserTicketMember, and this listener subscribes to each user.
 */
final class GroupMembershipListener implements GEventListener
{
    public GroupMembershipListener(PersonalGroupImpl group)
    {
        m_group = group;
    }

    /**
     * Existing users are added first, and only then is this listener registered on the instance.
     */
    public final void attach(GBrirotoPrivate briroto)
    {
        m_briroto = briroto;

        GArray<GUser> users = ((GUserManagerPrivate)m_briroto.getUserManager()).getStandaloneUsers();
        int length = users.length();
        for (int ii=0; ii<length; ++ii)
        {
            addMember(users.at(ii));
        }

        m_briroto.addListener(Helpers.wrapThis(this));
    }

    /**
     * Unsubscribes from the instance and from each member's user but leaves the members in the
     * group. Members with no user are skipped.
     */
    public final void detach()
    {
        m_briroto.removeListener(Helpers.wrapThis(this));

        GArray<GGroupMember> members = m_group.getMembers(false);
        int size = members.length();
        if (size > 0)
        {
            GEventListener wrapped = Helpers.wrapThis(this);
            for (int ii=0; ii<size; ++ii)
            {
                GUser user = members.at(ii).getUser();
                if (null != user)
                {
                    user.removeListener(wrapped);
                }
            }
        }

        m_briroto = null;
    }

    /**
     * There is no duplicate check, so the same user passed twice becomes two members. The member
     * has no ticket, and the group fires its add event before this listener subscribes to the
     * user.
     */
    private void addMember(GUser user)
    {
        UserTicketMember wrapped = new UserTicketMember(user, null);
        m_group.addMember(wrapped);
        user.addListener(Helpers.wrapThis(this));
    }

    /**
     * Matches by object identity rather than by id and returns the first match or null. It reads
     * the unsorted list, so no sort is triggered.
     */
    private GGroupMember findMember(GUser user)
    {
        GGroupMember wrapped = null;

        GArray<GGroupMember> members = m_group.getMembers(false);
        int size = members.length();
        for (int ii=0; ii<size; ++ii)
        {
            GGroupMember member = members.at(ii);
            if (user == member.getUser())
            {
                wrapped = member;
                break;
            }
        }

        return wrapped;
    }

    @Override
    public final void eventsOccurred(GBriroto briroto, int type, int events, Object data)
    {
        if (65538 == type)
        {
            if (0 != (events & 0x20))
            {
                GUser user = (GUser)data;
                addMember(user);
                // A user added while the group is tracking starts being tracked at once.
                if (m_group.isTracking())
                {
                    briroto.getUserManager().startTracking(user);
                }
            }
            else if (0 != (events & 0x40))
            {
                GUser user = (GUser)data;
                GGroupMemberPrivate found = (GGroupMemberPrivate)findMember(user);
                if (null != found)
                {
                    m_group.removeMember(found);
                }
                // The user is unsubscribed even when no matching member was found.
                user.removeListener(Helpers.wrapThis(this));
            }
            else if (0 != (events & 0x10000))
            {
                m_group.requestSort();
            }
        }
        else if (3 == type)
        {
            if (0 != (events & 0x40))
            {
                // User events for users not in the group are dropped. 0x40 maps to group bit 1024,
                // and only when 0x40 is clear does 2 map to 512, with the member as data.
                GGroupMemberPrivate found = (GGroupMemberPrivate)findMember((GUser)data);
                if (null != found)
                {
                    m_group.eventsOccurred(briroto, 10, 1024, found);
                }
            }
            else if (0 != (events & 2))
            {
                GGroupMemberPrivate found = (GGroupMemberPrivate)findMember((GUser)data);
                if (null != found)
                {
                    m_group.eventsOccurred(briroto, 10, 512, found);
                }
            }
        }
    }

    private PersonalGroupImpl m_group;

    private GBrirotoPrivate m_briroto;
}
