/*
 * Reads the top-level reply fields into the result, time and error fields inherited from
 * BaseResponseHandler. It removes itself from the shared handler stack when an object ends at
 * level 1.
 */
package com.briroto.android.lib;

import com.briroto.android.lib.json.GJsonPrimitive;

final class RootResponseHandler extends BaseResponseHandler
{
    @Override
    public final boolean primitive(int type, GJsonPrimitive primitive)
    {
        // Type 1 primitives only fill result. Type 2 primitives fill time, error or error_detail
        // by field name. Other names and types are skipped.
        switch (type)
        {
        case 1:
        {
            if (currentName.equals("result"))
            {
                result = primitive.ownString(true);
            }
            break;
        }
        case 2:
        {
            if (currentName.equals("time"))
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
        }
        // Returns true for every primitive, known or not.
        return true;
    }

    //-----------------------------------
    // JsonHandler Interface Implementation
    //-----------------------------------

    @Override
    public final boolean endObject(int dstLevel)
    {
        // Only level 1 pops the handler; level 0 and deeper levels leave the stack unchanged.
        switch (dstLevel)
        {
            // Popped down to parent, pop this handler
            case 1:
                jsonHandlerStack.popHandler();
                break;

            // Reached end of response. Do nothing.
            case 0:     // fall through
            default:    // fall through
                break;
        }
        return true;
    }
}
