/*
 * TicketMergeRequest subclass whose reportFailure removes the member from the local group anyway
 * and returns false.
 */
package com.briroto.android.lib;

final class RemoveMemberRequest extends TicketMergeRequest {

    protected GGroupPrivate group;
    protected GGroupMemberPrivate member;

    public RemoveMemberRequest(GBrirotoPrivate briroto, GGroupPrivate group, GGroupMemberPrivate member, GUserPrivate user, GTicketPrivate ticket)
    {
        super(briroto, user, ticket, true);
        this.group = group;
        this.member = member;
    }

    @Override
    protected final boolean reportFailure()
    {
        // remove the member locally anyway
        group.removeMember(member);
        return false;
    }
}
