/*
 * Parses an invite response. result is read at depth 1, and the invite fields, server time and
 * errors are read at depth 2. The handler pops itself off the handler stack when the depth-1
 * object closes. status starts at 4 and created at 0 until the server sends them.
 */
package com.briroto.android.lib;

import com.briroto.android.lib.json.GJsonPrimitive;

final class InviteResponse extends BaseResponseHandler {

    /* public members */
    public String inviteCode;
    public String url;
    public String text;
    public long created;
    public int status;

    public InviteResponse()
    {
        created = 0;
        status = 4;
    }

    @Override
    public final boolean endObject(int depth)
    {
        // if done with response, pop stack
        if (1 == depth) {
            // done reading
            jsonHandlerStack.popHandler();
        }
        // Objects that end at any depth other than 1 leave this handler on the stack.
        return true;
    }

    @Override
    public final boolean primitive(int depth, GJsonPrimitive primitive)
    {
        // fields depend on the nesting depth
        switch(depth) {
        case 1:
            if (currentName.equals("result")) {
                result = primitive.ownString(true);
            }
            break;

        // error, error_detail and time are read only from the nested depth-2 object, never from
        // beside result at depth 1.
        case 2:
            if (currentName.equals("id")) {
                inviteCode = TicketCode.cleanupInviteCode(primitive.ownString(true));
            } else if (currentName.equals("status")) {
                // status is turned into an int state through Invite.parseState, replacing the
                // default of 4 only when the key is present.
                status = Invite.parseState(primitive.getString(true));
            } else if (currentName.equals("url")) {
                url = primitive.ownString(true);
            } else if (currentName.equals("text")) {
                text = primitive.ownString(true);
            } else if (currentName.equals("created")) {
                created = primitive.getLong();
            } else if (currentName.equals("time")) {
                _time = primitive.getLong();
            } else if (currentName.equals("error")) {
                error = primitive.ownString(true);
            } else if (currentName.equals("error_detail")) {
                errorDetail = primitive.ownString(true);
            }
            break;

        default:
            break;
        }
        // Unknown keys, and primitives at depth 0 or at depth 3 and deeper, are skipped without
        // changing any field.
        return true;
    }

}
