/*
 * Posts a pairing code to the confirm endpoint and reports the outcome to the pairing manager. An
 * ok result reports success with the code; any other result reports a ServerErrorImpl built from
 * the parsed error fields and the code.
 */
package com.briroto.android.lib;

import com.briroto.android.hal.Helpers;

/**
 * Server endpoint PairingConfirm.
 */
final class PairingConfirmRequest extends BaseApiEndpoint
{
    private GPairingManagerPrivate pairingManager;
    private String code;
    private SimpleResponseParser confirmResponse;

    public PairingConfirmRequest(GPairingManagerPrivate pairingManager, String code)
    {
        this.pairingManager = pairingManager;
        this.code = code;

        confirmResponse = new SimpleResponseParser();
        response = confirmResponse;
    }

    @Override
    public final boolean url(StringBuilder url)
    {
        url.append("account/pairing/");
        url.append(Helpers.urlEncode(code));
        url.append("/confirm");

        // False since the path carries no query string.
        return false;
    }

    @Override
    public final int methodType()
    {
        return 2;
    }

    @Override
    public final boolean process()
    {
        boolean parsed = false;
        if (confirmResponse.result.equals("ok"))
        {
            parsed = true;
            pairingManager.pairingSucceeded(code);
        }
        else
        {
            pairingManager.pairingFailed(new ServerErrorImpl(1, confirmResponse.error, confirmResponse.errorDetail, code));
        }

        return parsed;
    }

    @Override
    public final void cancel()
    {
        // A fresh parser replaces the shared response target, so fields parsed before cancellation
        // are not seen by a later run.
        confirmResponse = new SimpleResponseParser();
        response = confirmResponse;
    }
}
