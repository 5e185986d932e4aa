/*
 * Parses the server reply to a create-group request: the top-level "result" and, one level down,
 * "id", "time", "error" and "error_detail", then pops itself off the shared handler stack when the
 * outer object closes. CreateGroupRequest.process later reads result and id.
 */
package com.briroto.android.lib;

import com.briroto.android.lib.json.GJsonPrimitive;

final class CreateGroupResponseHandler extends BaseResponseHandler
{
    public CreateGroupResponseHandler()
    {
    }

    //////////////////////
    // JsonHandler Overrides
    //////////////////////

    public final boolean primitive(int levels, GJsonPrimitive primitive)
    {
        // check what kind of value we have
        switch (levels)
        {
        case 1:
            // check what key we got
            if (currentName.equals("result"))
            {
                result = primitive.ownString(true);
            }
            break;

        // Only level-2 keys are read here, so an "id" at any other depth leaves id unset, and
        // CreateGroupRequest.process checks id before accepting the group.
        case 2:
            // check what key we got
            if (currentName.equals("id"))
            {
                id = primitive.ownString(true);
            }
            else if (currentName.equals("time"))
            {
                _time = primitive.getLong();
            }
            else if (currentName.equals("error"))
            {
                error = primitive.ownString(true);
            }
            else if (currentName.equals("error_detail"))
            {
                errorDetail = primitive.ownString(true);
            }
            break;
        }

        return true;
    }

    public final boolean endObject(int levels)
    {
        switch (levels)
        {
        case 1:
            // Popping at level 1 returns control to the handler below once the outer object ends.
            jsonHandlerStack.popHandler();
            break;
        }

        return true;
    }

    public String id;
}
