package com.briroto.android.lib;

/**
 * Polls a group's events from the stored next value onward. The group id and next value are
 * captured at construction, so later changes to the group do not alter this request.
 */
final class GroupEventsRequest extends ServerTask
{
    public GroupEventsRequest(GBrirotoPrivate briroto, GGroupPrivate group)
    {
        _briroto = briroto;
        _group = group;
        _groupId = group.getId();
        _eventsNext = group.getEventsNext();
        _responseHandler = new GroupEventsResponseHandler();
        response = _responseHandler;
    }

    /**
     * Example: id g1 with next 42 gives groups/g1/events?next=42.
     */
    public final boolean url(StringBuilder sb)
    {
        // append the relative url
        sb.append("groups/");
        sb.append(_groupId);
        sb.append("/events?next=");
        sb.append(_eventsNext);

        return true;
    }

    public final boolean process()
    {
        // check what kind of update we got from the server
        boolean retval = false;
        GroupEventsResponseHandler handler = _responseHandler;
        if (handler.result.equals("ok"))
        {
            retval = true;
            // A full group response takes precedence. The events list is used only when no group
            // data came back.
            if (null != handler.groupResponse)
            {
                // this is complete group data, so just process it
                ViewGroupRequest.applyResponse(_briroto, _group, handler.groupResponse);
            }
            else if (null != handler.eventsResponse)
            {
                // check if the group has been taken down
                GroupEventListHandler events = handler.eventsResponse;
                // Events are skipped entirely once the group is detached.
                if (null != _group.getBriroto())
                {
                    // set the next sequence index
                    _group.setEventsNext(events.next);

                    // loop over all of the events and update membership
                    int count = events.events.size();
                    for (int ii = 0; ii < count; ++ii)
                    {
                        // grab the next event
                        CommonData event = events.events.elementAt(ii);

                        // check the type of event
                        if (event.name.equals("join"))
                        {
                            Debug.log(3, "[GroupEvent.join] Group: " + _groupId +
                                                       " User: "  + event.url +
                                                       " Invite: " + event.description);

                            // add the new member
                            GGroupMemberPrivate member = new GroupMember();
                            // url carries the member id and description carries the invite code,
                            // as filled in by GroupEventListHandler. description is never null.
                            member.setUserId(event.url);
                            member.setInviteCode(event.description);
                            _group.addMember(member);
                        }
                        else if (event.name.equals("leave"))
                        {
                            Debug.log(3, "[GroupEvent.leave] Group: " + _groupId +
                                                        " User: "  + event.url);

                            // remove the user from the group
                            GGroupMemberPrivate member = (GGroupMemberPrivate)_group.findMemberByUserId(event.url);
                            // A leave for an unknown member is ignored.
                            if (null != member)
                            {
                                _group.removeMember(member);
                            }
                        }
                        else if (event.name.equals("invite") ||
                                 event.name.equals("swap"))
                        {
                            Debug.log(3, "[GroupEvent." + event.name + "] Group: " + _groupId +
                                                                       " User: "  + event.url +
                                                                       " Invite: " + event.description);

                            // look to see if we have a matching user
                            GGroupMemberPrivate user = (GGroupMemberPrivate)_group.findMemberByUserId(event.url);
                            // Invite and swap are handled the same way. An unknown user is added
                            // with the invite. A known user is merged, so its ticket changes only
                            // if the code differs.
                            if (null == user)
                            {
                                // create the user with the given invite
                                user = new GroupMember();
                                user.setUserId(event.url);
                                user.setInviteCode(event.description);
                                _group.addMember(user);
                            }
                            else
                            {
                                // merge the user according to the event
                                _group.mergeMember(user, event.description);
                            }
                        }
                    }
                }
            }
        }

        return retval;
    }

    public final void cancel()
    {
        // swap in a fresh response handler
        _responseHandler = new GroupEventsResponseHandler();
        response = _responseHandler;
    }

    private GBrirotoPrivate _briroto;
    private GGroupPrivate _group;
    private String _groupId;
    private long _eventsNext;
    private GroupEventsResponseHandler _responseHandler;
}
