/*
 * Requests the user's linked accounts from users/self/linked_accounts. On success it passes the
 * parsed list to the manager; on failure it passes a code-1 ServerErrorImpl carrying the server's
 * error text. cancel installs a new parser in both response fields.
 */
package com.briroto.android.lib;

/*package*/ final class LinkedAccountsListRequest extends BaseApiEndpoint
{
    public LinkedAccountsListRequest(GBrirotoPrivate briroto)
    {
        // Store member vars
        _briroto = briroto;

        // Configure response parser
        _linkedAccountsResponse = new LinkedAccountsParser();
        response = _linkedAccountsResponse;
    }

    @Override
    public final boolean url(StringBuilder url)
    {
        url.append("users/self/linked_accounts");
        // Returns false because no query string is appended.
        return false;
    }

    @Override
    public final boolean process()
    {
        GLinkedAccountsManagerPrivate manager = (GLinkedAccountsManagerPrivate)_briroto.getLinkedAccountsManager();
        // A missing list counts as failure even when the result is "ok".
        if (_linkedAccountsResponse.result.equals("ok") &&
            (null != _linkedAccountsResponse.linkedAccounts))
        {
            manager.listComplete(_linkedAccountsResponse.linkedAccounts);
            return true;
        }
        else
        {
            manager.listFailed(new ServerErrorImpl(1, _linkedAccountsResponse.error, _linkedAccountsResponse.errorDetail));
            return false;
        }
    }

    @Override
    public final void cancel()
    {
        response = _linkedAccountsResponse = new LinkedAccountsParser();
    }

    private GBrirotoPrivate _briroto;
    private LinkedAccountsParser _linkedAccountsResponse;
}
