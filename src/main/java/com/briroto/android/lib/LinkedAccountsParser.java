/*
 * Receives streaming JSON callbacks tagged with a nesting level and builds a vector of linked
 * accounts from an "items" array, also capturing the top-level result, time, error and error
 * detail values. When the array named "items" opens at level 3 the vector is created, and each
 * object opening at level 4 becomes a new account that is appended to the vector and given its own
 * LinkedAccountJsonHandler, pushed on the shared handler stack to fill the account's fields.
 * Closing the level-1 object pops a handler off that stack. Every callback here returns true.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GLinkedAccount;
import com.briroto.android.hal.GVector;
import com.briroto.android.lib.json.GJsonPrimitive;

public class LinkedAccountsParser extends BaseResponseHandler
{
    //  Interface.
    @Override
    public boolean startArray(int level)
    {
        switch (level)
        {
            case 3:
                if (currentName.equals("items"))
                {
                    linkedAccounts = new GVector<GLinkedAccount>();
                }
                break;
            default:
                break;

        }
        return true;
    }
    @Override
    public boolean endArray(int level)
    {
        return true;
    }
    @Override
    public boolean startObject(int level)
    {
        GLinkedAccountPrivate account;
        switch (level)
        {
            case 4:
                // Level-4 objects are treated as accounts only after an "items" array has created
                // the vector, and are ignored otherwise.
                if (linkedAccounts != null)
                {
                    account = new LinkedAccount(null);
                    account.setState(2);
                    jsonHandlerStack.pushHandler(new LinkedAccountJsonHandler(jsonHandlerStack, level, account));

                    // The account is appended before the pushed handler populates it, so the
                    // vector holds the same object the handler fills in.
                    linkedAccounts.addElement(account);
                }
                break;
            default:
                break;

        }
        return true;
    }
    @Override
    public boolean endObject(int level)
    {
        switch (level)
        {
            case 1:
                jsonHandlerStack.popHandler();
                break;
            default:
                break;
        }
        return true;
    }
    @Override
    public boolean primitive(int level, GJsonPrimitive primitive)
    {
        switch (level)
        {
            // "result" is read at level 1 but "time", "error" and "error_detail" only at level 2,
            // so the same names at other levels are skipped.
            case 1:
                if (currentName.equals("result"))
                {
                    result = primitive.ownString(true);
                }
                break;
            case 2:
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
            default:
                break;
        }
        return true;
    }

    //  Properties.
    public GVector<GLinkedAccount> linkedAccounts = null;
}
