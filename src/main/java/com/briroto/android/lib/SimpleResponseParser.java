package com.briroto.android.lib;

import com.briroto.android.lib.json.GJsonPrimitive;

/**
 * Parser for flat responses. It reads result, time, error and error_detail at any nesting level,
 * matching by name only.
 */
final class SimpleResponseParser extends BaseResponseHandler
{
    public long serverTime = 0L;

    ///// JsonHandler Methods //////////////////////////////////////////////////////////////////////

    @Override
    public boolean primitive(int n, GJsonPrimitive primitive)
    {
        // ok, this is one of those "flat" responses
        // extract basic content that can be returned
        // with all responses

        if (currentName.equals("result"))
        {
            this.result = primitive.ownString(true);
        }
        else if (currentName.equals("time"))
        {
            this._time = primitive.getLong();
        }
        else if (currentName.equals("error"))
        {
            this.error = primitive.ownString(true);
        }
        else if (currentName.equals("error_detail"))
        {
            this.errorDetail = primitive.ownString(true);
        }

        // and done
        return true;
    }

    @Override
    public boolean endObject(int n)
    {
        if (1 == n)
        {
            // The parser pops itself when the outermost object closes, returning control to the
            // previous handler.
            jsonHandlerStack.popHandler();
        }

        return true;
    }
}
