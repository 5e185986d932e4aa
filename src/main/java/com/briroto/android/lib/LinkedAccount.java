/*
 * Mutable record of one linked account: type, state, status, id, names, login flag and last server
 * error, with plain getters and setters. merge copies fields from another account of the same type
 * and treats 0 and null as "not provided", so only values that are set overwrite this one.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GServerError;
import com.briroto.android.hal.Helpers;

/*package*/ final class LinkedAccount implements GLinkedAccountPrivate
{
    public LinkedAccount(String type)
    {
        _type = type;
        // Zero is the unset value for state, status and login, and merge relies on this to skip
        // them.
        _state = 0;
        _status = 0;
        // When LinkedAccountJsonHandler sets login, it stores 1 or 2 depending on auth_enabled.
        _login = 0;
    }

    @Override
    public final String getType()
    {
        return _type;
    }

    @Override
    public final int getState()
    {
        return _state;
    }

    @Override
    public final int getStatus()
    {
        return _status;
    }

    @Override
    public final String getId()
    {
        return _id;
    }

    @Override
    public final String getUserName()
    {
        return _userName;
    }

    @Override
    public final String getDisplayName()
    {
        return _displayName;
    }

    @Override
    public final GServerError getError()
    {
        return _error;
    }

    @Override
    public final int getLogin()
    {
        return _login;
    }

    @Override
    public final void setType(String type)
    {
        _type = type;
    }

    @Override
    public final void setState(int state)
    {
        _state = state;
    }

    @Override
    public final void setStatus(int status)
    {
        _status = status;
    }

    @Override
    public final void setId(String id)
    {
        _id = id;
    }

    @Override
    public final void setUserName(String userName)
    {
        _userName = userName;
    }

    @Override
    public final void setDisplayName(String displayName)
    {
        _displayName = displayName;
    }

    @Override
    public final void setLogin(int login)
    {
        _login = login;
    }

    @Override
    public final void setError(GServerError error)
    {
        _error = error;
    }

    @Override
    public final void merge(GLinkedAccountPrivate linkedAccount)
    {
        // Make sure we're dealing with the same type
        if (Helpers.safeEquals(_type, linkedAccount.getType()))
        {
            // Reached only when the types match; an account of a different type leaves this object
            // unchanged.
            int state = linkedAccount.getState();
            if (0 != state)
            {
                // For example, merging state 3 over state 1 gives 3, while merging state 0 keeps
                // 1.
                _state = state;
            }

            int status = linkedAccount.getStatus();
            if (0 != status)
            {
                _status = status;
            }

            String id = linkedAccount.getId();
            if (null != id)
            {
                // A null incoming field never clears an existing value, so merge cannot reset id,
                // names or error back to null.
                _id = id;
            }

            String userName = linkedAccount.getUserName();
            if (null != userName)
            {
                _userName = userName;
            }

            String displayName = linkedAccount.getDisplayName();
            if (null != displayName)
            {
                _displayName = displayName;
            }

            int login = linkedAccount.getLogin();
            if (0 != login)
            {
                _login = login;
            }

            GServerError error = linkedAccount.getError();
            if (null != error)
            {
                // An incoming error replaces any earlier one; an incoming account without an error
                // keeps the previous error.
                _error = error;
            }
        }
    }

    private String _type;
    private int _state;
    private int _status;
    private String _id;
    private String _userName;
    private String _displayName;
    private int _login;
    /**
     * LinkAccountRequest sets this with a ServerErrorImpl when linking fails.
     */
    private GServerError _error;
}
