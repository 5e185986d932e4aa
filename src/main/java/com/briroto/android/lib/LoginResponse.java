/*
 * Records the fields of a login reply from JSON primitives by the last seen key name, whatever the
 * nesting type. The fields are result, id, password, time and the error pair. The id and password
 * start as the empty string rather than null until a matching key arrives.
 */
package com.briroto.android.lib;

import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.json.GJsonPrimitive;

public class LoginResponse extends BaseResponseHandler
{
    public String accountId = Helpers.emptyString();
    public String password = Helpers.emptyString();

    public LoginResponse()
    {
    }

    @Override
    public boolean primitive(int type, GJsonPrimitive primitive)
    {
        if (currentName.equals("result")) {
            result = primitive.ownString(true);
        }
        else if (currentName.equals("id")) {
            accountId = primitive.ownString(true);
        }
        else if (currentName.equals("password")) {
            password = primitive.ownString(true);
        }
        else if (currentName.equals("time")) {
            _time = primitive.getLong();
        }
        else if (currentName.equals("error")) {
            error = primitive.ownString(true);
        }
        else if (currentName.equals("error_detail")) {
            errorDetail = primitive.ownString(true);
        }
        return true;
    }

    @Override
    public boolean endObject(int type)
    {
        // Only the end of a type 1 object pops this handler off the shared stack.
        if (1 == type) {
            jsonHandlerStack.popHandler();
        }
        return true;
    }
}
