package com.briroto.android.lib;

final class CreateInviteRequest extends InviteShareRequest
{
    public CreateInviteRequest(GBrirotoPrivate briroto, GGroupPrivate group, GInvitePrivate invite)
    {
        // invite specific setup
        sink = group;
        eventType = 10;
        deferredCode = 2;
        sentCode = 4;
        failedCode = 8;

        // set up local references
        this.invite = invite;
        this.briroto = briroto;
        // The id is captured now, and the url uses this value even if the group's id changes
        // later.
        _groupId = group.getId();

        // check if we have a message to include
        text = invite.getMessage();

        // finish the base setup
        prepare();
    }

    @Override
    public final void appendParams(StringBuilder sb)
    {
        // Example: id g1 gives groups/g1/create_invite.
        sb.append("groups/");
        sb.append(_groupId);
        sb.append("/create_invite");
    }

    // the group id, which is used to build the url
    private String _groupId;
}
