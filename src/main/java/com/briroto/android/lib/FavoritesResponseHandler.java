/*
 * Fills the base fields from a favorites response. A value at uid 1 is kept only under the result
 * key, and values at uid 2 go to version, time, error or error detail by key, with other keys
 * ignored. When the object with uid 1 ends, the handler pops itself off jsonHandlerStack, which
 * must be set before parsing.
 */
package com.briroto.android.lib;

import com.briroto.android.lib.json.GJsonPrimitive;

final class FavoritesResponseHandler extends BaseResponseHandler
{
    @Override
    public boolean primitive(int uid, GJsonPrimitive primitive)
    {
        switch (uid)
        {
            case 1:
                if (currentName.equals("result"))
                {
                    result = primitive.ownString(true);
                }
                break;

            case 2:
            {
                if (currentName.equals("version"))
                {
                    version = primitive.ownString(true);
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
        }
        return true;
    }

    @Override
    public boolean endObject(int uid)
    {
        switch (uid)
        {
            case 1:
                jsonHandlerStack.popHandler();
                break;
        }
        return true;
    }

    /**
     * Stays null until a version value is parsed.
     */
    public String version;
}
