/*
 * Builds the API request that links an account of a given type. url forms the path from the type
 * plus an optional force query, and post serializes the supplied primitive to JSON once and reuses
 * it. process reports success or failure to the linked-accounts manager using the parsed response.
 * cancel swaps in a fresh parser so any earlier response is discarded.
 */
package com.briroto.android.lib;

import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.json.JsonSerializer;

/*package*/ class LinkAccountRequest extends BaseApiEndpoint
{
    public LinkAccountRequest(GBrirotoPrivate briroto, GLinkedAccountPrivate linkedAccount, GPrimitive primitive, boolean force)
    {
        // Store member vars
        _briroto = briroto;
        _linkedAccount = linkedAccount;
        _type = linkedAccount.getType();
        _primitive = primitive;
        _force = force;

        // Configure response parser
        response = _linkedAccountResponse = new LinkedAccountResponseParser();
    }

    @Override
    public boolean url(StringBuilder url)
    {
        // The method returns true only when the "?force=true" query has been appended.
        boolean more = false;
        url.append("users/self/linked_accounts/");
        // The type is URL-encoded because it becomes a path segment, e.g.
        // users/self/linked_accounts/<type>/link.
        url.append(Helpers.urlEncode(_type));
        url.append("/link");
        if(_force == true)
        	{
        	url.append("?force=true");
        	more = true;
        	}
        return more;
    }

    @Override
    public int methodType()
    {
        // POST
        return 2;
    }

    @Override
    public String post()
    {
        // No need to keep constructing this JSON when we already have it
        if (!Helpers.isEmpty(_postBody))
        {
            return _postBody;
        }

        // Construct the JSON based on the provided primitive object
        _postBody = JsonSerializer.toString(_primitive);
        // If serialization yields an empty string, it is not treated as cached and is rebuilt on
        // the next call.
        return _postBody;
    }

    @Override
    public boolean process()
    {
        GLinkedAccountsManagerPrivate manager = (GLinkedAccountsManagerPrivate)_briroto.getLinkedAccountsManager();

        // Success needs both an "ok" result and a parsed account; if either is missing, the error
        // path runs.
        if (_linkedAccountResponse.result.equals("ok") &&
            (null != _linkedAccountResponse.linkedAccount))
        {
            manager.linkComplete(_linkedAccount, _linkedAccountResponse.linkedAccount);
            return true;
        }
        else
        {
            // Create an account of the same type in the error state (3)
            GLinkedAccountPrivate account = new LinkedAccount(_linkedAccount.getType());
            // The failure is reported on a new account of the same type, so _linkedAccount itself
            // is not modified here.
            account.setState(3);

            // Populate a meaningful error based on the server response
            if (_linkedAccountResponse.error.equals("invalid_argument"))
            {
            	account.setError(new ServerErrorImpl(2, _linkedAccountResponse.error, _linkedAccountResponse.errorDetail));
            }
            else if (_linkedAccountResponse.error.equals("existing_link"))
            {
            	account.setError(new ServerErrorImpl(6, _linkedAccountResponse.error, _linkedAccountResponse.errorDetail));
            }
            else if (_linkedAccountResponse.error.equals("link_mismatch"))
            {
            	account.setError(new ServerErrorImpl(5, _linkedAccountResponse.error, _linkedAccountResponse.errorDetail));
            }
            else if (_linkedAccountResponse.error.equals("link_failed"))
            {
            	account.setError(new ServerErrorImpl(4, _linkedAccountResponse.error, _linkedAccountResponse.errorDetail));
            }
            else
            {
            	// Any error string other than the four recognized ones maps to code 1.
            	account.setError(new ServerErrorImpl(1, _linkedAccountResponse.error, _linkedAccountResponse.errorDetail));
            }

            manager.linkFailed(_linkedAccount, account);
            return false;
        }
    }

    @Override
    public void cancel()
    {
        // Assigning both references keeps response and _linkedAccountResponse pointing at the same
        // new parser.
        response = _linkedAccountResponse = new LinkedAccountResponseParser();
    }

    protected GLinkedAccountPrivate _linkedAccount;
    protected GBrirotoPrivate _briroto;
    protected String _type;
    protected GPrimitive _primitive;
    protected String _postBody;
    protected LinkedAccountResponseParser _linkedAccountResponse;
    /**
     * When true, url appends ?force=true.
     */
    protected boolean _force;
}
