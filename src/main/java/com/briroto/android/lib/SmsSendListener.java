package com.briroto.android.lib;

import com.briroto.android.core.GCommon;
import com.briroto.android.hal.GSmsListener;

/**
 * Routes the SMS outcome back to an InviteShareRequest. Both callbacks go through
 * completeClientSend and its state check.
 */
final class SmsSendListener implements GSmsListener {

    private InviteShareRequest request;

    /**
     * Creates a listener that reports the SMS outcome to the given request.
     */
    public SmsSendListener(InviteShareRequest request)
    {
        this.request = request;
    }

    /**
     * Called when the SMS send has completed.
     */
    @Override
    public final void complete(boolean success, int errCode, String errMsg, GCommon suffix)
    {
        // errCode and errMsg are dropped; only the success flag reaches the request.
        request.completeClientSend(success);
    }

    /**
     * Complete routine called if the listener is no longer available.
     */
    @Override
    public final void serviceNoLongerAvailable()
    {
        request.completeClientSend(false);
    }
}
