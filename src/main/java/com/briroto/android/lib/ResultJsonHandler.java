/*
 * Collects the top-level result, the time and error fields one level deeper, and every primitive
 * at depth three as a group ID. The values go into fields inherited from BaseResponseHandler and
 * into groupIds. When the outermost object ends, the handler pops itself off the shared handler
 * stack.
 */
package com.briroto.android.lib;

import com.briroto.android.hal.GVector;
import com.briroto.android.lib.json.GJsonPrimitive;

final class ResultJsonHandler
    extends BaseResponseHandler
{
    //==========================================================================
    // Public Methods
    //==========================================================================

    public ResultJsonHandler()
    {
        // groupIds starts empty and only grows, in arrival order, while the response is parsed.
        groupIds = new GVector<String>();
    }

    // GJsonHandler
    public final boolean primitive(final int depth, final GJsonPrimitive data)
    {
        // Depth alone selects the group of fields, and currentName, the pair being read, chooses
        // within a depth.
        switch (depth)
        {
            case 1:
            {
                if (currentName.equals("result"))
                {
                    result = data.ownString(true);
                }
                break;
            }

            case 2:
            {
                if (currentName.equals("time"))
                {
                    _time = data.getLong();
                }
                else if (currentName.equals("error"))
                {
                    error = data.ownString(true);
                }
                else if (currentName.equals("error_detail"))
                {
                    errorDetail = data.ownString(true);
                }
                break;
            }

            case 3:
            {
                // Every depth-three primitive is taken as a group ID whatever its name.
                groupIds.addElement(data.ownString(true));
                break;
            }

            default:
            {
                break;
            }
        }

        return true;
    }

    // BaseResponseHandler
    public final boolean endObject(final int depth)
    {
        if (1 == depth)
        {
            // Only the close of the outermost object pops this handler; deeper objects closing
            // leave it in place.
            jsonHandlerStack.popHandler();
        }
        return true;
    }

    //=========================================================================
    // Public Data Members
    //=========================================================================

    public GVector<String> groupIds;
}
