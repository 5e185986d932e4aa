/*
 * Handles ticket_invite_response on the provider side. It accepts a reply that has a code and
 * either an action or an accepted flag, stores the decision as a boolean accepted field and raises
 * it on the provider sink. A reply with a code but neither field gets an INVALID_ACTION
 * error_response. A reply with no arguments or no code is ignored silently.
 */
package com.briroto.android.rpc;

import com.briroto.android.api.GEventSink;
import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.GBrirotoPrivate;

final class TicketInviteResponseMethod extends RequestInviteResponseMethod
{
    @Override
    public final String getName()
    {
        return Helpers.staticString("ticket_invite_response");
    }

    @Override
    public final void handle(GMessageGateway gateway, GConnection conn, GPrimitive msg, GArray<Object> params)
    {
        GBrirotoPrivate briroto = RpcMessages.providerUnpackBriroto(params);
        GEventSink sink = RpcMessages.providerUnpackSink(params);
        GPrimitive arguments = msg.get(Helpers.staticString("arguments"));
        if ((null != arguments) && (null != arguments.getString(Helpers.staticString("code"))))
        {
            if (arguments.hasKey(Helpers.staticString("action")) || arguments.hasKey(Helpers.staticString("accepted")))
            {
                boolean accepted = false;
                // action wins when both fields are present. It counts as accepted only if it
                // equals the exact string accepted, e.g. action rejected with accepted true still
                // yields false.
                String action = arguments.getString(Helpers.staticString("action"));
                if (null != action)
                {
                    accepted = action.equals("accepted");
                }
                else if (arguments.hasKey(Helpers.staticString("accepted")))
                {
                    // This branch runs only when there is no action string, so a present accepted
                    // flag decides. The flag is then written back so every raised event carries a
                    // boolean accepted.
                    accepted = arguments.getBool(Helpers.staticString("accepted"));
                }
                // Normalize this property for invite to uniform model
                arguments.put(Helpers.staticString("accepted"), accepted);
                // Raise event for invite
                sink.eventsOccurred(briroto, 3, 2, arguments);
            }
            else
            {
                String prepareForCall = getName();
                GPrimitive err = CoreFactory.createPrimitive(RpcErrors.INVALID_ACTION());
                // The error reply carries the method name and INVALID_ACTION with a null value
                // slot, and no event is raised on the sink.
                conn.getProtocol().call(
                    gateway,
                    conn,
                    Helpers.staticString("error_response"),
                    RpcMessages.packParameters(prepareForCall, err, null));
            }
        }
    }
}
