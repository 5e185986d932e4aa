package com.briroto.android.lib;

import com.briroto.android.hal.Helpers;

final class JoinGroupRequest extends ServerTask
{
    public JoinGroupRequest(GBrirotoPrivate briroto, GGroupPrivate group)
    {
        _briroto = briroto;
        _group = group;
        // The id and invite code are captured now. Example url: groups/g1/join?invite=c1.
        _groupId = group.getId();
        _groupCode = group.getCode();
        _responseHandler = new GroupJsonParser();
        response = _responseHandler;
    }

    public final boolean url(StringBuilder sb)
    {
        // append the relative url
        sb.append("groups/");
        sb.append(_groupId);
        sb.append("/join?invite=");
        sb.append(_groupCode);

        return true;
    }

    public final int methodType()
    {
        return 2;
    }

    public final boolean userAgent()
    {
        return true;
    }

    public final boolean process()
    {
        // check if the request was valid
        boolean retval = false;
        GroupJsonParser response = _responseHandler;
        if (response.result.equals("ok"))
        {
            retval = true;
            // A detached group still counts as success but is left unchanged.
            if (null == _group.getBriroto())
            {
                // shutting down
                return retval;
            }

            // set the next sequence number
            _group.setEventsNext(response.events + 1);

            // see what we need to update
            int events = 0;
            if (!Helpers.isEmpty(response.name))
            {
                // update the group name
                _group.setName(response.name);
                events = 524288;
            }

            // as the last step, we need to merge the member list with the
            // information in our group
            _group.clearMembers();
            // The list was just cleared, so every incoming member is added fresh and fires an add
            // event.
            _group.mergeMembers(response.members);

            // mark the group active and notify listeners
            _group.setState(4);
            // State 4 is set only after the members are in place, and the queued invites are sent
            // then. Example: when a name came back, the events are 0x100000 | 524288 = 0x180000.
            _group.eventsOccurred(_briroto, 10, 0x100000 | events, _group);
        }
        else
        {
            // something went wrong, so tag the group as in error
            _group.setState(8);
            // On failure the group is set to state 8, listeners are told, and the group is then
            // removed.
            _group.eventsOccurred(_briroto, 10, 262144, _group);

            // kill the group
            GGroupManagerPrivate groupMgr = (GGroupManagerPrivate)_briroto.getGroupManager();
            groupMgr.removeGroup(_group);
        }

        return retval;
    }

    public final void cancel()
    {
        // swap in a fresh response handler
        _responseHandler = new GroupJsonParser();
        response = _responseHandler;
    }

    private GBrirotoPrivate _briroto;
    private GGroupPrivate _group;
    private String _groupId;
    private String _groupCode;
    private GroupJsonParser _responseHandler;
}
