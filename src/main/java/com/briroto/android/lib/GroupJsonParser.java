package com.briroto.android.lib;

import com.briroto.android.hal.GVector;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.json.GJsonPrimitive;

/**
 * Collects one group from JSON by nesting level. The result is read at level 1, group fields and
 * errors at level 2, and member id and invite at level 4.
 */
final class GroupJsonParser extends BaseResponseHandler {
    public long                 events;

    public boolean              isPublic;

    public String               name;

    public GVector<GGroupMemberPrivate> members;

    private GGroupMemberPrivate member;

    private int                 rootObjectType;


    ///  Constructor
    ///
    public GroupJsonParser() {
        // Root object level
        rootObjectType = 1;

        // Default initializers
        events = 0;
        isPublic = false;
        members = new GVector<GGroupMemberPrivate>();
    }

    ///  Constructor
    ///
    public GroupJsonParser(int objectType) {
        // Root object level
        rootObjectType = 2;

        // Default initializers
        events = 0;
        isPublic = false;
        members = new GVector<GGroupMemberPrivate>();
    }


    ///  This method is called for each parsed primitive value.
    ///
    ///  @param keyCol    The nesting level of the value
    ///  @param primitive The parsed value
    ///
    ///  @return true if OK, false if some failure occurred that should stop parsing
    ///
    @Override
    public boolean primitive(int keyCol, GJsonPrimitive primitive) {
        switch (keyCol) {
            case 1:
                if (currentName.equals("result")) {
                    result = primitive.ownString(true);
                }
                break;
            case 4:
                if (currentName.equals("id")) {
                    // Relies on startObject having created member for this level-4 object.
                    member.setUserId(primitive.ownString(true));
                } else if (currentName.equals("invite")) {
                    String inviteCode = primitive.ownString(true);
                    // Invite codes are stored only after TicketCode.cleanupInviteCode.
                    member.setInviteCode(TicketCode.cleanupInviteCode(inviteCode));
                }
                break;
            case 2:
                if (currentName.equals("events")) {
                    events = primitive.getLong();
                } else if (currentName.equals("public")) {
                    isPublic = primitive.getBool();
                } else if (currentName.equals("name")) {
                    // Only accept string names
                    if (4 == primitive.getType()) {
                        // A name that is not a string is ignored, so name stays null and the group
                        // keeps its name.
                        name = primitive.ownString(false);
                    }
                } else if (currentName.equals("time")) {
                    _time = primitive.getLong();
                } else if (currentName.equals("error")) {
                    error = primitive.ownString(true);
                } else if (currentName.equals("error_detail")) {
                    errorDetail = primitive.ownString(true);
                }
                break;
        }

        // All is good
        return true;
    }

    ///  This method is called when an object starts.
    ///
    ///  @param parentCategory The nesting level of the object
    ///
    ///  @return true if OK, false if some failure occurred that should stop parsing
    ///
    @Override
    public boolean startObject(int parentCategory) {
        // Re-create the member object
        if ((4 == parentCategory)) {
            // Create new member
            member = new GroupMember();
        }

        // All is good
        return true;
    }

    ///  This method is called after the object is completely parsed.
    ///
    ///  @param child The nesting level of the object
    ///
    ///  @return true if OK, false if some failure occurred that should stop parsing
    ///
    @Override
    public boolean endObject(int child) {
        // When the root-level object closes, this handler pops itself and parsing returns to the
        // previous handler.
        if (child == rootObjectType) {
            // Pop this off the parser
            jsonHandlerStack.popHandler();
        } else if (4 == child) {
            // Members without a user id are dropped.
            if (!Helpers.isEmpty(member.getUserId())) {
                // Add it to the group
                members.addElement(member);
            }
        }

        // All is good
        return true;
    }
}
