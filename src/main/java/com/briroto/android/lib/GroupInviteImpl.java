package com.briroto.android.lib;

import com.briroto.android.api.GGroupInvite;
import com.briroto.android.api.GInvite;

/**
 * This simple implementation class provides a GGroupInvite by wrapping a GInvite.
 * It keeps the name of the group that is associated with this invite, but contains
 * all of the remaining invite information through the wrapped object.
 */
final class GroupInviteImpl implements GGroupInvite
{
    /**
     * Stores both references as given. The wrapped invite is shared, so its later state changes
     * show through getInvite.
     */
    public GroupInviteImpl(String groupName, GInvite invite)
    {
        _groupName = groupName;
        _invite = invite;
    }

    /////////////////////////////////
    // GGroupInvite Implementation
    /////////////////////////////////

    public final String getGroupName()
    {
        return _groupName;
    }

    public final GInvite getInvite()
    {
        return _invite;
    }

    private String _groupName;
    private GInvite _invite;
}
