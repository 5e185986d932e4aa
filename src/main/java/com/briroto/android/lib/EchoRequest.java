/*
 * Builds the echo call: the constructor keeps the text, url appends it as the data query
 * parameter, and process succeeds only when the handler's result is "ok".
 */
package com.briroto.android.lib;

final class EchoRequest
    extends BaseApiEndpoint
{
    //=========================================================================
    // Private Data Members
    //=========================================================================

    private RootResponseHandler response;
    private String data;

    //=========================================================================
    // Public Methods
    //=========================================================================

    public EchoRequest(final String data)
    {
        this.data = data;
        response = new RootResponseHandler();
        // This field and the base class's response name one handler, so process reads what the
        // base fills in; cancel keeps that pairing by installing a fresh handler in both.
        super.response = response;
    }

    // BaseApiEndpoint
    public final boolean url(StringBuilder url)
    {
        url.append("users/self/echo?data=").append(data);
        return true;
    }

    // BaseApiEndpoint
    public final int methodType()
    {
        return 2;
    }

    // BaseApiEndpoint
    public final boolean process()
    {
        return response.result.equals("ok");
    }

    // BaseApiEndpoint
    public final void cancel()
    {
        super.response = response = new RootResponseHandler();
    }
}
