/*
 * Parses a user response, keeping the result, name, avatar URL, favorites, account creation time
 * and error fields for UserFetchRequest to read.
 */
package com.briroto.android.lib;

import com.briroto.android.lib.json.GJsonPrimitive;

final class UserResponseParser extends BaseResponseHandler
{
    public String name;
    public String avatarUrl;
    public String favorites;
    public long accountCreated;

    public UserResponseParser()
    {
        // Zero marks a missing account_created value; UserFetchRequest skips the update in that
        // case.
        accountCreated = 0L;
    }

    @Override
    public final boolean primitive(int type, GJsonPrimitive p)
    {
        switch (type)
        {
            // Only result is taken from type 1 primitives; name, avatar, account_created, time and
            // the error fields come from type 2, and favorites from type 3, so a field arriving
            // with another type is ignored.
            case 1:
            {
                if (currentName.equals("result"))
                {
                    result = p.ownString(true);
                }
                break;
            }
            case 2:
            {
                if (currentName.equals("name"))
                {
                    name = p.ownString(false);
                }
                else if (currentName.equals("avatar"))
                {
                    avatarUrl = p.ownString(false);
                }
                else if (currentName.equals("account_created"))
                {
                    accountCreated = p.getLong();
                }
                else if (currentName.equals("time"))
                {
                    _time = p.getLong();
                }
                else if (currentName.equals("error"))
                {
                    error = p.ownString(true);
                }
                else if (currentName.equals("error_detail"))
                {
                    errorDetail = p.ownString(true);
                }
                break;
            }
            case 3:
            {
                if (currentName.equals("favorites"))
                {
                    favorites = p.ownString(false);
                }
                break;
            }
        }

        return true;
    }

    @Override
    public final boolean endObject(int id)
    {
        switch (id)
        {
            case 1:
            {
                // Closing the object with id 1 pops the top handler from the shared stack.
                jsonHandlerStack.popHandler();
                break;
            }
        }

        return true;
    }
}
