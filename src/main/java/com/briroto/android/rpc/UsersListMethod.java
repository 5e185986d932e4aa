/*
 * Implements the users_list RPC. On the sending side, call takes either the standalone users or
 * all users from the user manager. It filters them by the caller's active flag, encodes each one
 * through UserCodec and sends them all in one message body. On the receiving side, handle decodes
 * each body entry into a new user object and raises one event carrying the whole vector.
 */
package com.briroto.android.rpc;

import com.briroto.android.api.GEventSink;
import com.briroto.android.api.GTicket;
import com.briroto.android.api.GUser;
import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.GBrirotoPrivate;
import com.briroto.android.lib.GUserPrivate;
import com.briroto.android.lib.LibFactory;

final class UsersListMethod implements GRpcMethod {
    public final String getName()
    {
        return Helpers.staticString("users_list");
    }

    public final void call(GMessageGateway gateway, GConnection connection, GArray<Object> params)
    {
        // Unwrap parameters.
        GBrirotoPrivate briroto = RpcMessages.providerUnpackBriroto(params);
        // Index 1 holds the list type and index 2 the active flag, each as a primitive.
        GPrimitive typePrim = (GPrimitive)params.at(1);
        GPrimitive activePrim = (GPrimitive)params.at(2);

        // Extract query parameters.
        String type = typePrim.getString();
        boolean active = activePrim.getBool();

        // Enumerate users.
        GArray<GUser> users;
        // Only the exact text standalone selects standalone users; any other value falls back to
        // every user.
        if (type.equals("standalone")) {
            users = briroto.getUserManager().getStandaloneUsers();
        } else {
            users = briroto.getUserManager().getUsers();
        }

        // Create the base messsage.
        GPrimitive msg = RpcMessages.createMessage(getName());

        // Create a body of the message.
        GPrimitive body = CoreFactory.createPrimitive(1);

        // Convert users to primitives.
        int count = users.length();
        for (int i = 0; i < count; ++i) {
            // Can't use self here.
            GUser user = users.at(i);
            // The local user is never listed.
            if (user.isSelf()) {
                continue;
            }

            // Do we have an active ticket?
            GTicket ticket = user.getActive();
            // A user is listed only if getActive returns a ticket. With active true, any such
            // ticket passes; with active false, the ticket must also report isActive. For example,
            // a user whose ticket is not active is sent when active is true and skipped when it is
            // false.
            if ((ticket == null) || (!active && !ticket.isActive())) {
                continue;
            }

            // Convert the user.
            GPrimitive user_prim = CoreFactory.createPrimitive(2);
            UserCodec.writeUser(user, user_prim, false);
            // Entries are appended without keys, so their order follows the user manager's list
            // with skipped users left out.
            body.put(user_prim);
        }

        // Attach the body to the message.
        msg.put(Helpers.staticString("body"), body);

        // Send out the message.
        gateway.sendData(connection, msg);
    }

    public final void handle(GMessageGateway gateway, GConnection connection, GPrimitive msg, GArray<Object> params)
    {
        // Unwrap parameters.
        GEventSink sink = RpcMessages.consumerUnpackSink(params);

        // Convert to users.
        GVector<Object> users = new GVector<Object>();

        // Extract body.
        GPrimitive body = msg.get(Helpers.staticString("body"));
        // A message with no body raises no event, while an empty body still raises one with an
        // empty vector.
        if (body != null) {
            // Convert users.
            if (body != null) {
                int count = body.size();
                for (int i = 0; i < count; ++i) {
                    // Extract user info.
                    GPrimitive user_prim = body.get(i);

                    // Process user.
                    GUserPrivate user = LibFactory.createUser();
                    UserCodec.readUser(user, user_prim);
                    users.addElement(user);
                }
            }

            // Notify the caller.
            sink.eventsOccurred(null, 2, 65536, users);
        }
    }
}
