/*
 * Requests the user's group list and reconciles it with the group manager in process. Each
 * returned group ID not already known becomes a new local group. The private-groups config flag
 * follows whether any IDs came back, and an empty list triggers the manager's sync-complete check.
 * process reads the IDs that the ResultJsonHandler collected while the response was parsed.
 */
package com.briroto.android.lib;

final class GroupsRequest
    extends BaseApiEndpoint
{
    //=========================================================================
    // Private Data Members
    //=========================================================================

    private ResultJsonHandler response;
    private GBrirotoPrivate briroto;

    //=========================================================================
    // Public Methods
    //=========================================================================

    public GroupsRequest(final GBrirotoPrivate briroto)
    {
        this.briroto = briroto;
        response = new ResultJsonHandler();
        super.response = response;
    }

    // BaseApiEndpoint
    public final boolean url(StringBuilder url)
    {
        url.append("users/self/groups");
        return false;
    }

    // BaseApiEndpoint
    public final boolean process()
    {
        boolean status = false;
        do
        {
            // Check for error
            status = true;
            // A result other than "ok" breaks out of the do-while(false) block with status false,
            // skipping every update below.
            if (!response.result.equals("ok"))
            {
                status = false;
                break;
            }

            // Add missing groups
            final GGroupManagerPrivate groupManager = (GGroupManagerPrivate)briroto.getGroupManager();
            final int size = response.groupIds.size();
            for (int ii = 0; ii < size; ++ii)
            {
                final String groupId = response.groupIds.elementAt(ii);
                GGroupPrivate group = (GGroupPrivate)groupManager.findGroupByGroupId(groupId);
                if (null == group)
                {
                    // Unknown IDs become new groups in state 2, which are then added and viewed;
                    // known IDs are left untouched. Example: IDs [a, b] with a already known
                    // creates only b.
                    group = new GroupImpl(false);
                    group.setId(groupId);
                    group.setState(2);
                    groupManager.addGroup(group);
                    groupManager.viewGroup(group);
                }
            }

            // Update private group flag
            briroto.getConfigPrivate().setPrivateGroups(size > 0);

            // If there are no groups, then make sure sync is flagged as completed.
            if (0 == size)
            {
                // Only an empty list reaches this call; the private-groups flag above has already
                // been set false for it.
                groupManager.checkServerSyncComplete();
            }
        }
        while (false);

        return status;
    }

    // BaseApiEndpoint
    public final void cancel()
    {
        // Replaces the handler in both places, so a later process reads a fresh handler with no
        // collected IDs.
        super.response = response = new ResultJsonHandler();
    }
}
