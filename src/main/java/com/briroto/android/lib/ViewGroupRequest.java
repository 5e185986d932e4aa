package com.briroto.android.lib;

import com.briroto.android.hal.Helpers;

/**
 * Fetches one group's details. On success they are applied to the group; on any other result the
 * group is removed from the manager.
 */
final class ViewGroupRequest extends BaseApiEndpoint {
    ///  Private
    ///
    private GBrirotoPrivate         briroto;
    private GGroupPrivate           group;
    private String                  groupId;

    ///  Response
    ///
    private GroupJsonParser         groupParser;


    ///  Constructor
    ///
    public ViewGroupRequest(GBrirotoPrivate briroto, GGroupPrivate group) {
        // Initialize
        this.briroto = briroto;
        this.group = group;

        // Attach a JSON parser so we can get the response
        groupId = this.group.getId();
        groupParser = new GroupJsonParser();
        response = groupParser;
    }


    @Override
    public boolean url(StringBuilder strBuilderUrl) {
        strBuilderUrl.append("groups/");
        // The id is URL-encoded here, unlike in LeaveGroupRequest.
        strBuilderUrl.append(Helpers.urlEncode(groupId));
        return false;
    }


    ///  Method that is invoked after the response is parsed.
    ///
    ///  @return true if the request was successful
    ///
    @Override
    public boolean process() {
        // Check for success
        boolean success = false;
        if (groupParser.result.equals("ok")) {
            // Apply response fields to the group
            applyResponse(briroto, group, groupParser);

            success = true;
        } else {
            // The state is set before removal, and the group event with flag 1 is sent after it.
            group.setState(1);

            // Remove from the group list
            ((GGroupManagerPrivate) briroto.getGroupManager()).removeGroup(group);

            // Send update
            group.eventsOccurred(briroto, 10, 1, group);
        }
        return success;
    }

    ///  Method that is invoked to cancel the outstanding
    ///  request.
    ///
    @Override
    public void cancel() {
        // Reset response object to release references
        groupParser = new GroupJsonParser();
        response = groupParser;
    }


    ///  Public methods
    ///
    ///  Applies response to the group
    ///
    public static void applyResponse(GBrirotoPrivate briroto,
                                     GGroupPrivate group,
                                     GroupJsonParser response) {
        // If we have a group instance still...
        if (null != group.getBriroto()) {
            // Apply the results
            int diff = 0;

            // New group changes state
            if (2 == group.getState()) {
                // Example: a state-2 group whose response carries a name gets flags 256 | 0x80000
                // = 0x80100.
                diff = 256;
            }

            // Grab latest event version
            group.setEventsNext(response.events + 1L);

            // If name defined, use it
            if (!Helpers.isEmpty(response.name)) {
                group.setName(response.name);
                diff |= 0x80000;
            }

            // Merge instead of replace
            group.mergeMembers(response.members);

            // Update state
            group.setState(4);

            // Send update
            if (diff != 0) {
                // With no flags set, no event is sent, though members were merged and the state
                // was set to 4.
                group.eventsOccurred(briroto, 10, diff, group);
            }
        }
    }
}
