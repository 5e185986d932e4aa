/*
 * Builds the refresh request path for one linked account and turns the server reply into either a
 * completed refresh or a failed one, reported to the linked accounts manager. url() supplies the
 * path, and process() reads the reply held in _linkedAccountResponse and decides which manager
 * callback runs.
 */
package com.briroto.android.lib;

import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;

/**
 * Asks the server to refresh a linked account and reports the outcome
 * to the linked accounts manager.
 */
final class LinkedAccountRefreshJob extends LinkAccountRequest
{
    public LinkedAccountRefreshJob(GBrirotoPrivate briroto, GLinkedAccountPrivate linkedAccount, GPrimitive listener)
    {
        super(briroto, linkedAccount, listener, false);
    }

    /* BaseApiEndpoint */
    public boolean url(StringBuilder url)
    {
        url.append("users/self/linked_accounts/");
        // The type is URL-encoded so that any reserved characters in it stay inside one path
        // segment, giving users/self/linked_accounts/<type>/refresh.
        url.append(Helpers.urlEncode(_type));
        url.append("/refresh");
        return false;
    }

    /* BaseApiEndpoint */
    public int methodType()
    {
        return 2;
    }

    /* BaseApiEndpoint */
    public boolean process()
    {
        boolean success;
        GLinkedAccountsManagerPrivate manager = (GLinkedAccountsManagerPrivate)_briroto.getLinkedAccountsManager();

        // Both checks must pass, so an "ok" result that carries no account still takes the failure
        // branch.
        if (_linkedAccountResponse.result.equals("ok") && (_linkedAccountResponse.linkedAccount != null))
        {
            success = true;
            manager.refreshComplete(_linkedAccount, _linkedAccountResponse.linkedAccount);
        }
        else
        {
            // The failure is reported on a fresh account object of the same type rather than on
            // the original, starting in state 2.
            GLinkedAccountPrivate error = new LinkedAccount(_linkedAccount.getType());
            error.setState(2);
            // Error strings map to server error codes: invalid_argument gives 2, not_linked gives
            // 7, link_mismatch gives 5, link_failed gives 4, and any other string gives 1. Only
            // not_linked also changes the state, from 2 to 5.
            if (_linkedAccountResponse.error.equals("invalid_argument")) {
                error.setError(new ServerErrorImpl(2, _linkedAccountResponse.error, _linkedAccountResponse.errorDetail));
            } else if (_linkedAccountResponse.error.equals("not_linked")) {
                error.setState(5);
                error.setError(new ServerErrorImpl(7, _linkedAccountResponse.error, _linkedAccountResponse.errorDetail));
            } else if (_linkedAccountResponse.error.equals("link_mismatch")) {
                error.setError(new ServerErrorImpl(5, _linkedAccountResponse.error, _linkedAccountResponse.errorDetail));
            } else if (_linkedAccountResponse.error.equals("link_failed")) {
                error.setError(new ServerErrorImpl(4, _linkedAccountResponse.error, _linkedAccountResponse.errorDetail));
            } else {
                error.setError(new ServerErrorImpl(1, _linkedAccountResponse.error, _linkedAccountResponse.errorDetail));
            }

            // The manager receives both the original account and the error copy, so it can tell
            // which account failed.
            manager.refreshFailed(_linkedAccount, error);
            success = false;
        }

        return success;
    }
}
