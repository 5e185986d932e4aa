/*
 * Writable side of a group member: user, user id, invite code and ticket, where setting a ticket
 * also takes a now timestamp.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GGroupMember;
import com.briroto.android.api.GInvite;
import com.briroto.android.api.GTicket;
import com.briroto.android.api.GUser;

public interface GGroupMemberPrivate extends GGroupMember
{
    GInvite getInvite();
    String getInviteCode();
    String getUserId();
    void setInviteCode(String code);
    void setTicket(GTicket newTicket, long now);
    void setUser(GUser user);
    void setUserId(String userId);
}
