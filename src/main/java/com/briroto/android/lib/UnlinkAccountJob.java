/*
 * Posts an unlink request for the linked account's type and passes the outcome to the
 * linked-accounts manager. The response is parsed into a RootResponseHandler, and process reads
 * its result. cancel swaps in a fresh handler, so a later run starts from empty fields.
 */
package com.briroto.android.lib;

import com.briroto.android.hal.Helpers;

/*package*/ final class UnlinkAccountJob extends BaseApiEndpoint
{
    public UnlinkAccountJob(GBrirotoPrivate briroto, GLinkedAccountPrivate linkedAccount)
    {
        _briroto = briroto;
        _linkedAccount = linkedAccount;

        _type = linkedAccount.getType();

        // The base class parses into response, and _rootResponse keeps the typed reference to the
        // same handler.
        response = (_rootResponse = new RootResponseHandler());
    }

    @Override
    public boolean url(StringBuilder sb)
    {
        // The path is users/self/linked_accounts/, then the encoded type, then /unlink; no query
        // string is added, and false is returned.
        sb.append("users/self/linked_accounts/");
        sb.append(Helpers.urlEncode(_type));
        sb.append("/unlink");
        return false;
    }

    @Override
    public int methodType()
    {
        // POST
        return 2;
    }

    @Override
    public boolean process()
    {
        boolean success = true;

        GLinkedAccountsManagerPrivate linkedAccounts = (GLinkedAccountsManagerPrivate)_briroto.getLinkedAccountsManager();
        // A new account of the same type carries the new state and any error, and it is passed
        // along with the original account.
        GLinkedAccountPrivate linkedAccount = new LinkedAccount(_linkedAccount.getType());

        // Only a result of exactly ok counts as success; an empty or other result takes the
        // failure path.
        if (_rootResponse.result.equals("ok"))
        {
            // Unlinked
            linkedAccount.setState(5);
            linkedAccounts.unlinkComplete(_linkedAccount, linkedAccount);
        }
        else
        {
            success = false;

            // Failed
            linkedAccount.setState(6);

            // invalid_argument gives an error kind of 2 and any other error gives 1, each carrying
            // the server's error and detail.
            if (_rootResponse.error.equals("invalid_argument"))
            {
                linkedAccount.setError(new ServerErrorImpl(2, _rootResponse.error, _rootResponse.errorDetail));
            }
            else
            {
                linkedAccount.setError(new ServerErrorImpl(1, _rootResponse.error, _rootResponse.errorDetail));
            }

            linkedAccounts.linkFailed(_linkedAccount, linkedAccount);
        }

        return success;
    }

    @Override
    public void cancel()
    {
        response = (_rootResponse = new RootResponseHandler());
    }

    private GBrirotoPrivate _briroto;
    private GLinkedAccountPrivate _linkedAccount;

    private String _type;

    // returned fields
    protected RootResponseHandler _rootResponse;
}
