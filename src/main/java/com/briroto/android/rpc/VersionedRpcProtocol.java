/*
 * Name-keyed table of RPC methods that sends calls and dispatches incoming JSON messages to them.
 * createDefault yields a protocol that knows only the session request and response, and upgrade
 * adds the methods of a given version on top. An outgoing call looks its method up by name and
 * lets it build and send the message. Incoming text is parsed into a primitive, and its method
 * field selects the handler, which gets the parsed message and the caller's parameter block. Both
 * paths return false for a name not yet registered.
 */
package com.briroto.android.rpc;

import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.GHashtable;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.json.JsonSerializer;

final class VersionedRpcProtocol implements GRpcProtocol {
    ///////////////////////////////////////////////////////////////
    // Static Interface                                          //
    ///////////////////////////////////////////////////////////////

    public static GRpcProtocol createDefault()
    {
        // Only these two methods exist until upgrade runs, so a new connection can exchange
        // session messages and nothing else.
        GRpcProtocol protocol = new VersionedRpcProtocol();
        protocol.addMethod(new SessionRequestMethod());
        protocol.addMethod(new SessionResponseMethod());
        return protocol;
    }

    ///////////////////////////////////////////////////////////////
    // GRpcProtocol Interface                                    //
    ///////////////////////////////////////////////////////////////

    public void addMethod(GRpcMethod method)
    {
        // Keyed by the method's own getName value, the same string that call receives and that
        // incoming messages carry in their method field.
        _methods.put(method.getName(), method);
    }

    /**
     * Versions are matched by exact double comparison, so only the literals 1.0 through 1.4 are
     * accepted. Each version above 1.0 first calls upgrade for the version below it, so the sets
     * add up. For example, upgrade(1.2) registers the 1.0 set, then the 1.1 error and destination
     * methods, then the 1.2 phonebook methods.
     */
    public boolean upgrade(double version)
    {
        // Register per version.
        if (1.0 == version) {
            addMethod(new SessionInitMethod());
            // Query methods.
            addMethod(new GetFavoritesMethod());
            addMethod(new FavoritesListMethod());
            addMethod(new GetSocialTokens());
            addMethod(new SocialTokensMethod());
            addMethod(new GetCalendarEventsMethod());
            addMethod(new CalendarEventsListMethod());
            addMethod(new GetCallLogMethod());
            addMethod(new CallLogMethod());
            addMethod(new GetInviteAvatarMethod());
            addMethod(new InviteAvatar());
            addMethod(new GetPendingNotificationsMethod());
            addMethod(new DismissNotificationMethod());
            addMethod(new GetSystemHealth());
            addMethod(new SystemHealthMethod());
            addMethod(new SetBatteryForceMethod());
            addMethod(new GetRecentTickets());
            addMethod(new RecentTicketsListMethod());
            addMethod(new GetRecentTicket());
            addMethod(new RecentTicketMethod());
            addMethod(new GetSharingState());
            addMethod(new SharingStateMethod());
            // Control methods.
            addMethod(new SendTicketMethod());
            addMethod(new ModifyTicketMethod());
            addMethod(new ExpireTicketMethod());
            addMethod(new SendRequestMethod());
            // Async methods.
            addMethod(new RequestInviteMethod());
            addMethod(new RequestInviteResponseMethod());
            addMethod(new GetUsers());
            addMethod(new UsersListMethod());
            addMethod(new GetUserAvatar());
            addMethod(new UserAvatarMethod());
            addMethod(new GetUserSnapshot());
            addMethod(new UserSnapshotMethod());
            addMethod(new TicketInviteMethod());
            addMethod(new TicketInviteResponseMethod());
        } else if (1.1 == version) {
            upgrade(1.0);
            // Error handler.
            addMethod(new ErrorResponseMethod());
            // Lists.
            addMethod(new GetDestinationsMethod());
            addMethod(new DestinationsListMethod());
        } else if (1.2 == version) {
            upgrade(1.1);
            // Phonebook.
            addMethod(new GetPhoneFavoritesMethod());
            addMethod(new PhoneFavoritesListMethod());
            addMethod(new StopWatchingMethod());
        } else if (1.3 == version) {
            upgrade(1.2);
            // Location settings.
            addMethod(new LocationUpdateMethod());
            addMethod(new GetLocationUpdatesMethod());
            addMethod(new GetSelfUser());
            addMethod(new SelfUserMethod());
        } else if (1.4 == version) {
            upgrade(1.3);
            addMethod(new ConsumerLocationDataMethod());
            addMethod(new LocationUpdate());
        } else {
            // An unknown version registers nothing and returns false, leaving the table as it was.
            return false;
        }

        return true;
    }

    public boolean call(GMessageGateway gateway, GConnection connection, String name, GArray<Object> params)
    {
        // Are we aware of the method?
        GRpcMethod method = _methods.get(name);
        // False means no method of that name is registered yet, for example a query before upgrade
        // has run; nothing is sent then.
        if (method == null) {
            return false;
        }

        // Dispatch to the call.
        method.call(gateway, connection, params);
        // True only means a method was found; the method's call returns nothing to pass on.
        return true;
    }

    public boolean handle(GMessageGateway gateway, GConnection connection, String data, GArray<Object> params)
    {
        // Sanity check.
        if (Helpers.isEmpty(data)) {
            // Empty text, text that does not parse, a missing method field and an unknown method
            // all return false before any handler runs.
            return false;
        }

        // Un-serialize the data.
        GPrimitive msg = JsonSerializer.toPrimitive(data);
        if (msg == null) {
            return false;
        }

        // Extract the method name.
        String methodName = msg.getString(Helpers.staticString("method"));
        if (Helpers.isEmpty(methodName)) {
            return false;
        }

        // Are we aware of the method?
        GRpcMethod method = _methods.get(methodName);
        if (method == null) {
            return false;
        }

        // Dispatch to the call.
        method.handle(gateway, connection, msg, params);
        // As with call, true means only that a handler was reached.
        return true;
    }

    ///////////////////////////////////////////////////////////////
    // Private Data                                              //
    ///////////////////////////////////////////////////////////////

    private GHashtable<String, GRpcMethod> _methods = new GHashtable<String, GRpcMethod>();
}
