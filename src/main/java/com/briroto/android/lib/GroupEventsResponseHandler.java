/*
 * Parses the reply to a group-events request, where a level-2 "type" value picks a nested parser:
 * "group" pushes a GroupJsonParser, "events" pushes a GroupEventListHandler, and any other value
 * marks the reply as a failure. Each nested parser gets this handler's stack before being pushed,
 * so it can pop itself and hand later keys back here. GroupEventsRequest.process checks result,
 * then groupResponse ahead of eventsResponse.
 */
package com.briroto.android.lib;

import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.json.GJsonPrimitive;

final class GroupEventsResponseHandler extends BaseResponseHandler
{
    public GroupEventsResponseHandler()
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

        case 2:
            // check what key we got
            if (currentName.equals("type"))
            {
                // setup the handler for the given response type
                String type = primitive.getString(true);
                if (type.equals("group"))
                {
                    groupResponse = new GroupJsonParser(2);
                    // The stack is shared before the push because the nested parser pops itself
                    // through jsonHandlerStack when its object ends.
                    groupResponse.jsonHandlerStack = jsonHandlerStack;
                    jsonHandlerStack.pushHandler(groupResponse);
                }
                else if (type.equals("events"))
                {
                    eventsResponse = new GroupEventListHandler();
                    eventsResponse.jsonHandlerStack = jsonHandlerStack;
                    jsonHandlerStack.pushHandler(eventsResponse);
                }
                else
                {
                    // A level-1 "result" read after this point replaces "failure" again, so the
                    // outcome depends on key order.
                    result = Helpers.staticString("failure");
                    error = Helpers.staticString("group");
                }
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
        // pop the handler at the end of the response
        switch (levels)
        {
        case 1:
            jsonHandlerStack.popHandler();
            break;
        }

        return true;
    }

    /**
     * Set only when the matching type value arrives; both stay null if no type key is seen.
     */
    public GroupJsonParser groupResponse;
    public GroupEventListHandler eventsResponse;
}
