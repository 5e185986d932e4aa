/*
 * Requests a pairing code with the API key and reports the outcome. The response handler fills as
 * the reply is parsed. If the result is ok, process writes the code and expiry into the caller's
 * output primitive and tells the pairing manager of success. Otherwise it builds a server error
 * and reports it to both the pairing manager and the account listener. Cancel swaps in a fresh
 * handler.
 */
package com.briroto.android.lib;

import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;

/**
 * The endpoint for pairing codes.
 * <br>
 * Endpoint: {@code account/pairing}<br>
 * Returns: result, code, expires, time
 */
final class PairingCodeEndpoint extends BaseApiEndpoint
{
    private GPairingManagerPrivate pairingManager;
    private GAccountListener listener;
    private String apiKey;
    private PairingCodeResponse pairingCodeResponse;
    private GPrimitive output;

    public PairingCodeEndpoint(GBrirotoPrivate briroto, GAccountListener listener, GPrimitive output)
    {
        this.pairingManager = (GPairingManagerPrivate)briroto.getPairingManager();
        this.listener = listener;
        this.apiKey = briroto.getApiKey();
        this.pairingCodeResponse = new PairingCodeResponse();
        this.response = this.pairingCodeResponse;
        this.output = output;
    }

    /**
     * Builds the URL for the pairing request.
     *
     * @param sb output string to store URL
     */
    @Override
    public final boolean url(StringBuilder sb)
    {
        sb.append("account/pairing?api_key=");
        sb.append(Helpers.urlEncode(apiKey));
        return true;
    }

    @Override
    public final int methodType()
    {
        return 1;
    }

    /**
     * Processes response to pairing request.
     *
     * @return flag indicating success or failure
     */
    @Override
    public final boolean process()
    {
        // Check the result.
        boolean success = false;
        if (pairingCodeResponse.result.equals("ok")) {
            // The output values are written before the manager is called, so they are already
            // present when it runs.
            output.put(Helpers.staticString("code"), pairingCodeResponse.code);
            output.put(Helpers.staticString("expires"), pairingCodeResponse.expires);
            pairingManager.getCodeSucceeded(pairingCodeResponse.code);
            success = true;
        }
        else {
            // The error category is always 1 here, whatever error string the server sent.
            ServerErrorImpl serverError = new ServerErrorImpl(1, this.pairingCodeResponse.error, this.pairingCodeResponse.errorDetail);
            pairingManager.getCodeFailed(serverError);
            listener.failedToCreate(true, 4, serverError);
        }
        return success;
    }

    @Override
    public final void cancel()
    {
        // Both fields must be replaced together, because response is what the parser fills and
        // pairingCodeResponse is what process reads.
        this.pairingCodeResponse = new PairingCodeResponse();
        this.response = this.pairingCodeResponse;
    }
}
