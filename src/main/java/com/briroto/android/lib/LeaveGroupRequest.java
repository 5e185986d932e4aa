package com.briroto.android.lib;

/**
 * Endpoint that asks the server to take the user off one group. Whatever the result, the group is
 * then removed locally.
 */
final class LeaveGroupRequest extends BaseApiEndpoint {
    private GBrirotoPrivate briroto;
    private GGroupPrivate   group;
    private String          groupId;
    private RootResponseHandler rootResponse;


    ///  Constructor
    ///
    public LeaveGroupRequest(GBrirotoPrivate briroto, GGroupPrivate group) {
        // Initialize
        this.briroto = briroto;
        this.group = group;
        // The id is read once here, so the URL keeps using it even if the group object changes
        // later.
        groupId = group.getId();
        rootResponse = new RootResponseHandler();
        response = rootResponse;
    }

    @Override
    public boolean url(StringBuilder strBuilderUrl) {
        strBuilderUrl.append("groups/");
        strBuilderUrl.append(groupId);
        strBuilderUrl.append("/leave");
        return false;
    }

    @Override
    public int methodType() {
        return 2;
    }

    @Override
    public boolean process() {
        // Both outcomes remove the group from the manager. Only the state set on it differs: 6
        // when the result is "ok", 9 otherwise.
        if (rootResponse.result.equals("ok")) {
            // Specify that we're no longer on this group
            group.setState(6);

            // Remove from group list
            ((GGroupManagerPrivate) briroto.getGroupManager()).removeGroup(group);
        } else {
            // If it failed, clean up anyways
            group.setState(9);

            // Remove from group list
            ((GGroupManagerPrivate) briroto.getGroupManager()).removeGroup(group);
        }

        // All is good
        return true;
    }

    @Override
    public void cancel() {
        // Reset response object to release references
        rootResponse = new RootResponseHandler();
        response = rootResponse;
    }
}
