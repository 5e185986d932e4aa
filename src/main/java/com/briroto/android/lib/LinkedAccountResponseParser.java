/*
 * Reads a linked-account response as a stream. Top-level fields fill the inherited result, time
 * and error fields. An object named account at nesting level 3 gets a new LinkedAccount, which a
 * pushed LinkedAccountJsonHandler then fills.
 */
package com.briroto.android.lib;

import com.briroto.android.lib.json.GJsonPrimitive;

public class LinkedAccountResponseParser extends BaseResponseHandler
{
    /**
     * Stays null when the response has no account object, and a second account object replaces the
     * first.
     */
    public GLinkedAccountPrivate linkedAccount = null;

    @Override
    public boolean startObject(int nesting_level)
    {
        // Objects at other levels or with other names are accepted but ignored. A new account
        // starts in state 2.
        if (3 == nesting_level)
        {
            // New account
            if (currentName.equals("account")) {
                linkedAccount = new LinkedAccount(null);
                linkedAccount.setState(2);
                // Push child handler
                jsonHandlerStack.pushHandler(new LinkedAccountJsonHandler(jsonHandlerStack, nesting_level, linkedAccount));
            }
        }
        return true;
    }

    @Override
    public boolean endObject(int nesting_level)
    {
        // Pop child handler
        if (1 == nesting_level)
        {
            jsonHandlerStack.popHandler();
        }
        return true;
    }

    @Override
    public boolean primitive(int nesting_level, GJsonPrimitive primitive)
    {
        // Levels 1 and 2 read different names. Primitives at other levels or with unknown names
        // are skipped.
        switch (nesting_level) {
            case 1:
                if (currentName.equals("result")) {
                    result = primitive.ownString(true);
                }
            break;
            case 2:
                if (currentName.equals("time")) {
                    _time = primitive.getLong();
                } else if (currentName.equals("error")) {
                    error = primitive.ownString(true);
                } else if (currentName.equals("error_detail")) {
                    errorDetail = primitive.ownString(true);
                }
            break;
        }
        return true;
    }

}
