/*
 * Parser handler that turns an array of invite objects into entries appended to a caller-supplied
 * vector. startObject at id 3 creates an invite, primitive fills it by key, endObject at id 3
 * appends it, and endArray at id 2 pops the handler.
 */
package com.briroto.android.lib;

import com.briroto.android.hal.GVector;
import com.briroto.android.lib.json.GJsonHandlerStack;
import com.briroto.android.lib.json.GJsonPrimitive;

/**
 * Handler that parses in ticket invites
 */
final class InviteListParseHandler extends BaseResponseHandler {
    /**
     * Temporary invite
     */
    private GInvitePrivate currentInvite;

    /**
     * Invites
     */
    private GVector<GInvitePrivate> invites;

    /**
     * Constructor
     */
    public InviteListParseHandler(GJsonHandlerStack jsonHandlerStack, GVector<GInvitePrivate> invites) {
        this.jsonHandlerStack = jsonHandlerStack;
        this.invites = invites;
    }

    @Override
    public final boolean startObject(int id) {
        switch (id) {
            case 3:
                // A fresh invite for each object keeps fields from one array element out of the
                // next.
                currentInvite = new Invite();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public final boolean endObject(int id) {
        switch (id)
        {
            case 3:
                invites.addElement(currentInvite);
                currentInvite = null;
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public final boolean endArray(int id) {
        switch (id)
        {
            case 2:
                // Closing the invite array at id 2 hands control back to the previous handler on
                // the stack.
                jsonHandlerStack.popHandler(); // Pop handler
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public final boolean primitive(int id, GJsonPrimitive jsonPrimitive) {
        switch (id) {
            case 3:
                // This relies on startObject having created currentInvite. Keys other than the
                // four below are ignored, and a repeated key calls the setter again.
                if (currentName.equals("type")) {
                    String value = jsonPrimitive.getString(true);
                    currentInvite.setType(Invite.parseType(value));
                } else if (currentName.equals("subtype")) {
                    currentInvite.setSubtype(jsonPrimitive.ownString(false));
                } else if (currentName.equals("name")) {
                    currentInvite.setName(jsonPrimitive.ownString(false));
                } else if (currentName.equals("address")) {
                    currentInvite.setAddress(jsonPrimitive.ownString(false));
                }
                break;
            default:
                break;
        }
        return true;
    }

}
