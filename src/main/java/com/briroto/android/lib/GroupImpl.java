package com.briroto.android.lib;

import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GEventSink;
import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GGroupMember;
import com.briroto.android.api.GImage;
import com.briroto.android.api.GInvite;
import com.briroto.android.api.GTicket;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.Helpers;

import java.util.Comparator;
import java.util.Enumeration;

/**
 * Holds one group's state, members and pending invites. Members are re-sorted lazily: ticket
 * changes flag the list as unsorted through a posted task, and the next sorted read does the sort.
 */
final class GroupImpl implements GGroupPrivate
{
    /**
     * Starts in state 0 with no id, so invites sent now are only queued until setState reaches 4.
     */
    public GroupImpl(boolean publicGroup)
    {
        _public = publicGroup;
        _id = null;
        _state = 0;
        _members = new GVector<GGroupMember>();
        _membersUnsorted = false;
        _memberComparator = new GroupMemberComparator();
        _invites = new GVector<GInvite>();
        _eventsNext = 0;
        _listenerSink = new CommonSink(Helpers.staticString("Group"));
    }

    /////////////////////////
    // GGroup Implementation
    /////////////////////////

    public final String getId()
    {
        return _id;
    }

    public final int getState()
    {
        return _state;
    }

    public final String getName()
    {
        return _name;
    }

    public final GImage getAvatar()
    {
        return _avatar;
    }

    public final GArray<GGroupMember> getMembers()
    {
        return getMembers(true);
    }

    /**
     * Returns the live member list, not a copy. The sort runs only when a sorted list is asked for
     * and the list has been flagged unsorted. The flag is cleared before sorting.
     */
    public final GArray<GGroupMember> getMembers(boolean sorted)
    {
        // re-sort the unsorted members if necessary
        if (sorted && _membersUnsorted)
        {
            _membersUnsorted = false;
            _members.sort(_memberComparator);
        }

        return _members;
    }

    public final GArray<GInvite> getInvites()
    {
        return _invites;
    }

    public final void clearInvites()
    {
        _invites.removeAllElements();
    }

    /**
     * Returns the first member whose user id equals userId. Returns null when userId is null or
     * empty, or when no one matches. Members without a user id never match.
     */
    public final GGroupMember findMemberByUserId(String userId)
    {
        GGroupMember found = null;
        if (!Helpers.isEmpty(userId))
        {
            int count = _members.size();
            for (int ii = 0; ii < count; ++ii)
            {
                // get the next member and see if it matches
                GGroupMemberPrivate user = (GGroupMemberPrivate)_members.elementAt(ii);
                String url = user.getUserId();
                if (!Helpers.isEmpty(url) && userId.equals(url))
                {
                    found = user;
                    break;
                }
            }
        }

        return found;
    }

    public final void modify(String name, GImage avatar)
    {
        // just apply group information changes
        _name = name;
        _avatar = avatar;
    }

    /**
     * The invite's state is reset to 0 and its message is set first, even when the invite is then
     * rejected. Returns false and keeps nothing for a null invite, for states other than 0, 2 and
     * 4, or when no Briroto is attached in states 2 and 4.
     */
    public final boolean send(GInvite invite, String message)
    {
        boolean status = false;

        if (null != invite)
        {
            GInvitePrivate invitePri = (GInvitePrivate)invite;
            invitePri.setState(0);
            invitePri.setMessage(message);

            switch (_state)
            {
            default:
                break;

            case 0:
                // just add to the list -- we'll send it when the group is ready
                _invites.addElement(invite);
                status = true;
                break;

            case 2:
                // add to our list and create the invite only if a recent ticket already has an active invite for this group
                if (null != _briroto)
                {
                    _invites.addElement(invite);
                    int duration = _briroto.getConfig().getMaximumTicketDuration();
                    // Tickets that expired before the cutoff are out of range. Example: time 10000
                    // and a maximum duration of 3000 give a cutoff of 7000.
                    long cutoff = _briroto.getTime() - duration;
                    GArray<GTicket> tickets = _briroto.getHistoryManager().getTickets();
                    int ticketCount = tickets.length();
                    boolean foundInvite = false;
                    for (int ticketNum = 0; ticketNum < ticketCount && !foundInvite; ++ticketNum)
                    {
                        // check if this ticket is still in range
                        GTicket ticket = tickets.at(ticketNum);
                        // The scan stops at the first out-of-range ticket, and tickets after it
                        // are not checked.
                        if (ticket.getExpireTime() < cutoff)
                        {
                            break;
                        }

                        // see if the ticket contains an active group invite for this group
                        GArray<GInvite> invites = ticket.getInvites();
                        int inviteCount = invites.length();
                        for (int inviteNum = 0; inviteNum < inviteCount; ++inviteNum)
                        {
                            GInvite ticketInvite = invites.at(inviteNum);
                            // A match needs type 7, state 4 and an address equal to this group's
                            // name.
                            if (7 == ticketInvite.getType() &&
                                4 == ticketInvite.getState() &&
                                ticketInvite.getAddress().equals(_name))
                            {
                                foundInvite = true;
                                break;
                            }
                        }
                    }

                    // Without a match the invite stays queued at state 0, and setState(4) sends it
                    // later. Either way the call reports success.
                    if (foundInvite)
                    {
                        ((GGroupManagerPrivate)_briroto.getGroupManager()).createInvite(Helpers.wrapThis(this), invitePri);
                    }
                    status = true;
                }
                break;

            case 4:
                // we know the group exists at the server -- update our list and add immediately
                if (null != _briroto)
                {
                    _invites.addElement(invite);
                    ((GGroupManagerPrivate)_briroto.getGroupManager()).createInvite(Helpers.wrapThis(this), invitePri);
                    status = true;
                }
                break;

            }
        }

        return status;
    }

    /**
     * Does nothing when no Briroto is attached or the group is already in state 5. A public group
     * moves to state 6 and is removed. A private group moves to state 5 and leaves.
     */
    public final void leave()
    {
        if (null != _briroto)
        {
            if (5 != _state)
            {
                // update our local state and notify the server
                GGroupManagerPrivate groupMgr = (GGroupManagerPrivate)_briroto.getGroupManager();
                if (_public)
                {
                    _state = 6;
                    groupMgr.removeGroup(Helpers.wrapThis(this));
                }
                else
                {
                    _state = 5;
                    groupMgr.leaveGroup(Helpers.wrapThis(this));
                }
            }
        }
    }

    public final boolean isPublic()
    {
        return _public;
    }

    /////////////////////////////////
    // GGroupPrivate Implementation
    /////////////////////////////////

    public final void setBriroto(GBrirotoPrivate briroto)
    {
        _briroto = briroto;
        if (null != _briroto)
        {
            _ticketListener = new GroupTicketListener(Helpers.wrapThis(this));
        }
        else
        {
            // This runs after _briroto is null, so removeMember fires no events. _ticketListener
            // is still set here, so each member's ticket can still be unhooked from it.
            clearMembers();
            _ticketListener = null;
            _postTask = null;
        }
    }

    public final GBrirotoPrivate getBriroto()
    {
        return _briroto;
    }

    public final void setId(String id)
    {
        _id = id;
    }

    public final void setCode(String code)
    {
        _code = code;
    }

    public final String getCode()
    {
        return _code;
    }

    /**
     * Only a real change does anything. The group manager hears of every change, and reaching
     * state 4 also sends the queued invites.
     */
    public final void setState(int state)
    {
        if (state != _state)
        {
            // ensure the group manager can update the server sync status
            _state = state;
            if (null != _briroto)
            {
                ((GGroupManagerPrivate)_briroto.getGroupManager()).checkServerSyncComplete();
            }

            if (4 == _state &&
                null != _briroto)
            {
                // kick off all outstanding invites
                GGroupManagerPrivate groupMgr = (GGroupManagerPrivate)_briroto.getGroupManager();
                GGroupPrivate group = Helpers.wrapThis(this);
                int count = _invites.length();
                for (int ii = 0; ii < count; ++ii)
                {
                    GInvitePrivate invite = (GInvitePrivate)_invites.at(ii);
                    // Only invites still at state 0 are sent, so invites already past that state
                    // are not created again.
                    if (invite.getState() == 0)
                    {
                        groupMgr.createInvite(group, invite);
                    }
                }

                // if we are supposed to be tracking, post so the server knows
                if (_public && groupMgr.isTracking(group))
                {
                    _briroto.getServerPost().schedulePost();
                }
            }
        }
    }

    public final void setName(String name)
    {
        _name = name;
    }

    public final void setEventsNext(long eventsNext)
    {
        _eventsNext = eventsNext;
    }

    public final long getEventsNext()
    {
        return _eventsNext;
    }

    /**
     * Appends without checking for an existing member with the same user id. Needs an attached
     * Briroto for the user manager and events. Event 16 fires after the user and any invite ticket
     * are set.
     */
    public final void addMember(GGroupMemberPrivate user)
    {
        // add to our list
        String userId = user.getUserId();
        _members.addElement(user);

        // check if we need to set the user info
        GUserPrivate theUser = (GUserPrivate)user.getUser();
        if (null == theUser)
        {
            // grab the user from the cache
            GUserManagerPrivate userMgr = (GUserManagerPrivate)_briroto.getUserManager();
            theUser = userMgr.extractFromCache(userId, false);

            // make sure that the user is hooked up to the manager
            GUserPrivate managerUser = (GUserPrivate)userMgr.findUserByUserId(userId);
            // The cached user is added to the user manager only when the manager has no user for
            // this id yet.
            if (null == managerUser)
            {
                userMgr.addUser(theUser);
            }

            // now set the user
            user.setUser(theUser);
        }

        // check if we have a ticket
        String inviteCode = user.getInviteCode();
        // A null or empty invite code leaves the member without a ticket.
        if (!Helpers.isEmpty(inviteCode))
        {
            applyInviteCode(user, inviteCode);
        }

        eventsOccurred(_briroto, 10, 16, user);
    }

    /**
     * Event 32 fires only when a Briroto is attached. It fires while the member still has its
     * user, invite code and ticket, and those are cleared afterwards.
     */
    public final void removeMember(GGroupMemberPrivate user)
    {
        // remove this member
        _members.removeElement(user);

        // stop listening to the ticket, if there is one
        GTicket ticket = user.getTicket();
        if (ticket != null)
        {
            // This must be the same listener that applyInviteCode attached.
            ticket.removeListener(_ticketListener);
        }

        // let listeners know
        if (null != _briroto)
        {
            eventsOccurred(_briroto, 10, 32, user);
        }

        // so we don't leak memory
        user.setUser(null);
        user.setInviteCode(null);
        user.setTicket(null, 0);
    }

    /**
     * Members matched by user id are merged, unmatched incoming members are added, and existing
     * members with no incoming match are removed. A matched entry leaves the working copy, so a
     * repeated incoming id is added as a new member.
     */
    public final void mergeMembers(GVector<GGroupMemberPrivate> newMembers)
    {
        // clone the member list so we know who is still remaining after the merge
        GVector<GGroupMember> remaining = new GVector<GGroupMember>(_members);

        // walk through each user that we need to merge
        int incomingCount = newMembers.size();
        for (int incomingNum = 0; incomingNum < incomingCount; ++incomingNum)
        {
            // grab the next user to merge
            boolean mergeNeeded = false;
            GGroupMemberPrivate incomingUser = newMembers.elementAt(incomingNum);
            String url = incomingUser.getUserId();

            // see if we have a match to merge with
            int remainingCount = remaining.size();
            for (int remainingNum = 0; remainingNum < remainingCount; ++remainingNum)
            {
                GGroupMemberPrivate existingUser = (GGroupMemberPrivate)remaining.elementAt(remainingNum);
                // Every incoming member needs a non-null user id here.
                if (url.equals(existingUser.getUserId()))
                {
                    mergeMember(existingUser, incomingUser);
                    remaining.removeElementAt(remainingNum);
                    mergeNeeded = true;
                    break;
                }
            }

            // no merge, just add
            if (!mergeNeeded)
            {
                addMember(incomingUser);
            }
        }

        // anyone left in the remaining list is just gone, so remove those users
        int remainingCount = remaining.size();
        for (int remainingNum = 0; remainingNum < remainingCount; ++remainingNum)
        {
            removeMember((GGroupMemberPrivate)remaining.elementAt(remainingNum));
        }
    }

    public final void mergeMember(GGroupMemberPrivate existingMember, GGroupMemberPrivate incomingMember)
    {
        mergeMember(existingMember, incomingMember.getInviteCode());
    }

    /**
     * The ticket is kept when the invite code is unchanged. With no ticket and a null code,
     * nothing happens. With a ticket and a null code, the ticket is cleared.
     */
    public final void mergeMember(GGroupMemberPrivate existingMember, String inviteCode)
    {
        // if the existing member has no ticket, we can just apply the incoming invite
        GTicketPrivate existingTicket = (GTicketPrivate)existingMember.getTicket();
        if (null == existingTicket)
        {
            if (null != inviteCode)
            {
                applyInviteCode(existingMember, inviteCode);
            }
        }
        else
        {
            // if the ticket codes don't match, we need to tag the existing ticket as removed,
            // then apply the new invite
            if (null == inviteCode)
            {
                applyInviteCode(existingMember, null);
            }
            else if (!inviteCode.equals(existingMember.getInviteCode()))
            {
                applyInviteCode(existingMember, inviteCode);
            }
        }
    }

    public final void clearMembers()
    {
        // Always removes index 0, because removeMember shrinks the list.
        while (_members.size() > 0)
        {
            removeMember((GGroupMemberPrivate)_members.elementAt(0));
        }
    }

    public final void startTracking(int mode)
    {
        // no-op
    }

    public final void stopTracking(int mode)
    {
        // no-op
    }

    ////////////////////////////
    // Implementation Specific
    ////////////////////////////

    private void applyInviteCode(GGroupMemberPrivate member, String inviteCode)
    {
        // A null code clears the member's ticket. For the self user the ticket is looked up in
        // history. For anyone else a new ticket is built whose id and code are both the invite
        // code, and the group listener is attached to it.
        GTicketPrivate ticket = null;
        if (null != inviteCode)
        {
            // if the user is self, see if we have the ticket already in memory
            GUserPrivate user = (GUserPrivate)member.getUser();
            if (user.isSelf())
            {
                // try to get the ticket from the history manager
                ticket = (GTicketPrivate)_briroto.getHistoryManager().findTicketByInviteCode(inviteCode);
            }
            else
            {
                // create a ticket with the given invite code, then add to
                // the user and reset the timer
                GUserPrivate userPri = (GUserPrivate)member.getUser();
                ticket = new TicketImpl(true);
                ticket.setStandalone(false);
                ticket.setId(inviteCode);
                ticket.setCode(inviteCode);
                ticket.setState(2);
                userPri.addTicket(ticket);

                // kick off a post to start listening to the ticket
                ticket.addListener(_ticketListener);
                if (_briroto.okToPost())
                {
                    _briroto.getServerPost().doPost();
                }
            }
        }

        // replace the existing ticket
        if (null != member.getTicket())
        {
            // Event 1024 fires before the ticket is replaced, so listeners still see the old
            // ticket. Event 512 follows once the new one is set.
            eventsOccurred(_briroto, 10, 1024, member);
            member.getTicket().removeListener(_ticketListener);
        }

        // associate the ticket with this user
        member.setInviteCode(inviteCode);
        member.setTicket(ticket, _briroto.getTime());
        // A ticket change can change the member order.
        scheduleMemberSort();
        eventsOccurred(_briroto, 10, 512, member);
    }

    // Called by the group post task.
    protected final void onPostTaskRun()
    {
        // Marks members unsorted and fires event 64 once. The sort waits for the next sorted
        // getMembers call. Clearing _postTask lets a later change post again.
        _postTask = null;
        if (!_membersUnsorted)
        {
            _membersUnsorted = true;
            if (null != _briroto)
            {
                eventsOccurred(_briroto, 10, 64, Helpers.wrapThis(this));
            }
        }
    }

    protected final void scheduleMemberSort()
    {
        // At most one task is pending, and none is posted while the list is already flagged
        // unsorted. So a burst of ticket events yields one task and one event 64.
        if (null != _briroto && null == _postTask && !_membersUnsorted)
        {
            // kick off a member re-sort
            _postTask = new GroupPostTask(Helpers.wrapThis(this));
            _briroto.getHandler().post(_postTask);
        }
    }

    /////////////////////////////////
    // GEncoder Interface Implementation
    /////////////////////////////////

    public final void encode(GPrimitive coder, int flags)
    {
        // write out the required data
        final String ATTR_ISPUBLIC = "pub";
        final String ATTR_GROUPID = "id";
        final String ATTR_GROUPNAME = "nm";
        // These keys must match the ones decode reads. Id and name are omitted when empty.
        coder.put(Helpers.staticString(ATTR_ISPUBLIC), _public);
        if (!Helpers.isEmpty(_id))
        {
            coder.put(Helpers.staticString(ATTR_GROUPID), _id);
        }
        if (!Helpers.isEmpty(_name))
        {
            coder.put(Helpers.staticString(ATTR_GROUPNAME), _name);
        }
    }

    /////////////////////////////////
    // GDecoder Interface Implementation
    /////////////////////////////////

    public final void decode(GPrimitive coder)
    {
        // some of the values are required
        final String ATTR_ISPUBLIC = "pub";
        final String ATTR_GROUPID = "id";
        final String ATTR_GROUPNAME = "nm";
        // Keys must match the ones encode writes.
        _public = coder.getBool(Helpers.staticString(ATTR_ISPUBLIC));
        _id = coder.getString(Helpers.staticString(ATTR_GROUPID));
        _name = coder.getString(Helpers.staticString(ATTR_GROUPNAME));
    }

    /////////////////////////////////
    // GEventSink Interface Implementation
    /////////////////////////////////

    public final boolean addListener(GEventListener listener)
    {
        return _listenerSink.addListener(listener);
    }

    public final boolean removeListener(GEventListener listener)
    {
        return _listenerSink.removeListener(listener);
    }

    public final GArray<GEventListener> getListeners()
    {
        return _listenerSink.getListeners();
    }

    public final void eventsOccurred(GBriroto briroto, int type, int events, Object extra)
    {
        _listenerSink.eventsOccurred(Helpers.wrapThis(this), briroto, type, events, extra);
    }

    public final boolean hasContext(long listenerId)
    {
        return _listenerSink.hasContext(listenerId);
    }

    public final void associateContext(long listenerId, Object context)
    {
        _listenerSink.associateContext(listenerId, context);
    }

    public final Object getContext(long listenerId)
    {
        return _listenerSink.getContext(listenerId);
    }

    public final void clearContext(long listenerId)
    {
        _listenerSink.clearContext(listenerId);
    }

    public final Enumeration<Long> getContextKeys()
    {
        return _listenerSink.getContextKeys();
    }

    public final void deriveContext(GEventSink parent)
    {
        _listenerSink.deriveContext(parent);
    }

    ///////////////////////////
    // Private Storage
    ///////////////////////////

    // the common group attributes
    private String _name;
    private GImage _avatar;

    // the group attributes
    private boolean _public;
    private String _id;

    // invite code to join this group
    private String _code;

    // group state
    private int _state;

    // the members in the group
    private GVector<GGroupMember> _members;
    private boolean _membersUnsorted;
    private Comparator<GGroupMember> _memberComparator;
    private GVector<GInvite> _invites;

    // the next value for checking events
    private long _eventsNext;

    // the group listener sink
    private CommonSink _listenerSink;

    // reference to the Briroto that "owns" this group
    private GBrirotoPrivate _briroto;

    // used to listen to ticket information
    private GroupTicketListener _ticketListener;

    // the post task that we are using to potentially re-sort
    private GroupPostTask _postTask;
}
