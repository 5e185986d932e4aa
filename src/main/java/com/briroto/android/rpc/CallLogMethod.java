package com.briroto.android.rpc;

import com.briroto.android.api.GEventSink;
import com.briroto.android.api.GInvite;
import com.briroto.android.api.BrirotoFactory;
import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.GInvitePrivate;

final class CallLogMethod implements GRpcMethod
{
    @Override
    public String getName()
    {
        return Helpers.staticString("call_log");
    }

    @Override
    public void call(GMessageGateway gateway, GConnection connection, GArray<Object> args)
    {
        // The invite array is taken from argument index 1.
        GArray<GInvite> invites = (GArray<GInvite>)args.at(1);
        GPrimitive request = RpcMessages.createMessage(getName());
        GPrimitive inviteArray = CoreFactory.createPrimitive(1);
        int inviteCount = invites.length();
        for (int ii = 0; ii < inviteCount; ++ii)
        {
            GInvite invite = invites.at(ii);
            GPrimitive inviteMap = CoreFactory.createPrimitive(2);
            // Summary form, without code or view data.
            TicketCodec.writeInvite(invite, inviteMap, false);
            inviteArray.put(inviteMap);
        }
        request.put(Helpers.staticString("body"), inviteArray);
        gateway.sendData(connection, request);
    }

    @Override
    public void handle(GMessageGateway gateway,
                       GConnection connection,
                       GPrimitive in,
                       GArray<Object> consumers)
    {
        GEventSink consumer = RpcMessages.consumerUnpackSink(consumers);
        GVector<GInvite> invites = new GVector<GInvite>();
        GPrimitive inviteArray = in.get(Helpers.staticString("body"));
        if (null != inviteArray)
        {
            int inviteCount = inviteArray.size();
            for (int ii = 0; ii < inviteCount; ++ii)
            {
                GPrimitive inviteMap = inviteArray.get(ii);
                // readInvite's error is ignored, so a rejected invite is still delivered, left as
                // the factory created it.
                GInvitePrivate invite = (GInvitePrivate)BrirotoFactory.createInvite(6, null, null);
                TicketCodec.readInvite(invite, inviteMap);
                invites.addElement(invite);
            }
        }
        // This fires even when "body" is missing, with an empty list.
        consumer.eventsOccurred(null, 2, 2, invites);
    }
}
