package com.briroto.android.lib;

import com.briroto.android.hal.GVector;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.json.GJsonPrimitive;

/**
 * Collects next and a list of events. Each event reuses CommonData: name holds the type, url holds
 * the member and description holds the invite.
 */
final class GroupEventListHandler extends BaseResponseHandler
{
    public GroupEventListHandler()
    {
        next = 0;
        events = new GVector<CommonData>();
    }

    //////////////////////
    // JsonHandler Overrides
    //////////////////////

    public final boolean primitive(int levels, GJsonPrimitive primitive)
    {
        // check what kind of value we have
        switch (levels)
        {
        case 2:
            // check what key we got
            if (currentName.equals("next"))
            {
                next = primitive.getLong();
            }
            break;

        case 4:
            // fill in the current event
            if (currentName.equals("type"))
            {
                _event.name = primitive.ownString(true);
            }
            else if (currentName.equals("member"))
            {
                _event.url = primitive.ownString(true);
            }
            else if (currentName.equals("invite"))
            {
                _event.description = primitive.ownString(true);
            }
            break;
        }

        return true;
    }

    public final boolean startObject(int levels)
    {
        // allocate a new event
        switch (levels)
        {
        // description starts empty, so an event without an invite key gets an empty string, never
        // null.
        case 4:
            _event = new ExtendedCommonData();
            _event.description = Helpers.emptyString();
            break;
        }

        return true;
    }

    public final boolean endObject(int levels)
    {
        // check for the end of a list of events and pop the handler
        switch (levels)
        {
        // Closing the depth-2 object ends the event list, so this handler pops itself.
        case 2:
            jsonHandlerStack.popHandler();
            break;

        case 4:
            // if we got a type, then add it
            if (!Helpers.isEmpty(_event.name))
            {
                events.addElement(_event);
            }
            break;
        }

        return true;
    }

    public long next;
    public GVector<CommonData> events;

    public CommonData _event;
}
