/*
 * Streams one JSON object's fields into a linked account. startPair remembers the current key, and
 * primitive maps known keys at this handler's own depth onto the account's setters. endObject at
 * that same depth pops the handler off the stack, which ends its use; values at other depths are
 * ignored.
 */
package com.briroto.android.lib;

import com.briroto.android.lib.json.GJsonHandlerStack;
import com.briroto.android.lib.json.GJsonPrimitive;
import com.briroto.android.lib.json.JsonHandlerBasic;

/*package*/ final class LinkedAccountJsonHandler extends JsonHandlerBasic 
{
    public LinkedAccountJsonHandler(GJsonHandlerStack stack, int depth, GLinkedAccountPrivate linkedAccount)
    {
        _stack = stack;
        _depth = depth;
        _linkedAccount = linkedAccount;
    }
    
    @Override
    public final boolean startObject(int depth)
    {
        // Ignore, initialized into this handler
        return true;
    }
    
    @Override
    public final boolean endObject(int depth)
    {
        // Lifespan terminates here
        if (_depth == depth)
        {
            _stack.popHandler();
        }
        // Every callback returns true so that parsing continues.
        return true;
    }

    @Override
    public final boolean primitive(int depth, GJsonPrimitive val)
    {
        // Only primitives at this object's own depth are applied.
        if (_depth == depth)
        {
            if (null != _linkedAccount)
            {
                if (_key.equals("type"))
                {
                    _linkedAccount.setType(val.ownString(true));
                }
                else if (_key.equals("id"))
                {
                    _linkedAccount.setId(val.ownString(true));
                }
                else if (_key.equals("username"))
                {
                    _linkedAccount.setUserName(val.ownString(true));
                }
                else if (_key.equals("displayname"))
                {
                    _linkedAccount.setDisplayName(val.ownString(true));
                }
                else if (_key.equals("status"))
                {
                    String status = val.getString(true);
                    // Status strings other than "ok" and "refresh_required" leave the status
                    // unchanged, which is 0 if it was never set.
                    if (status.equals("ok"))
                    {
                    	_linkedAccount.setStatus(1);
                    }
                    else if (status.equals("refresh_required"))
                    {
                    	_linkedAccount.setStatus(2);
                    }
                }
                else if (_key.equals("auth_enabled"))
                {
                    // The boolean is stored as 1 for true and 2 for false, so 0 still means the
                    // field was absent.
                    if (val.getBool())
                    	{
                    	_linkedAccount.setLogin(1);
                    	}
                    else
                    	{
                    	_linkedAccount.setLogin(2);
                    	}
                }
            }
        }

        return true;
    }

    @Override
    public final boolean startPair(int depth, String key)
    {
        // startPair runs for keys at any depth, so _key holds the most recently seen key.
        _key = key;
        return true;
    }

    private int _depth;
    private String _key;
    private GJsonHandlerStack _stack;
    private GLinkedAccountPrivate _linkedAccount;
}
