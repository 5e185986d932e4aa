package com.briroto.android.lib;

import com.briroto.android.hal.Helpers;

final class CreateGroupRequest extends ServerTask
{
    public CreateGroupRequest(GBrirotoPrivate briroto, GGroupPrivate group)
    {
        _briroto = briroto;
        _group = group;
        _responseHandler = new CreateGroupResponseHandler();
        response = _responseHandler;
    }

    /**
     * Example: a private group gets users/self/create_group?public=false&name= followed by the
     * encoded name. A null name leaves out the name parameter.
     */
    public final boolean url(StringBuilder sb)
    {
        // append the relative url
        sb.append("users/self/create_group");

        // add the group type
        sb.append("?public=");
        sb.append(_group.isPublic() ? "true" : "false");

        // check if we need to add the group name
        String name = _group.getName();
        if (null != name)
        {
            sb.append("&name=");
            sb.append(Helpers.urlEncode(name));
        }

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

    /**
     * Success needs a result of ok and a non-empty id. When the group is already detached, the
     * call still returns true but changes nothing.
     */
    public final boolean process()
    {
        // check if the request was valid
        boolean retval = false;
        CreateGroupResponseHandler handler = _responseHandler;
        if (handler.result.equals("ok") && !Helpers.isEmpty(handler.id))
        {
            retval = true;
            if (null != _group.getBriroto())
            {
                // set the group id and update the status to active
                _group.setId(handler.id);
                _group.setState(4);

                // let the outside world know
                _group.eventsOccurred(_briroto, 10, 1048576, _group);
            }
        }
        else
        {
            // something went wrong, so tag the group as in error
            _group.setState(7);
            // On failure the group is set to state 7, listeners are told, and the group is then
            // removed from the manager.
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
        _responseHandler = new CreateGroupResponseHandler();
        response = _responseHandler;
    }

    private GBrirotoPrivate _briroto;
    private GGroupPrivate _group;
    private CreateGroupResponseHandler _responseHandler;
}
