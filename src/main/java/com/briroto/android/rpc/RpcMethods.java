package com.briroto.android.rpc;

import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GImage;
import com.briroto.android.api.GInvite;
import com.briroto.android.api.GTicket;
import com.briroto.android.api.GUser;
import com.briroto.android.api.GUserTicket;
import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GArray;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.GInvitePrivate;
import com.briroto.android.lib.GTicketPrivate;

/**
 * Notifications and responses are sent on an explicit connection. Requests go through invoke
 * below, which drops them when the component is null.
 */
public class RpcMethods {

    //////////////////////////////////////////////////////////////
    // NOTIFICATIONS ////////////////////////////////////////////
    /////////////////////////////////////////////////////////////

    /**
     * Method to notify the consumer that a ticket has been received
     * by the briroto engine.
     */
    public static void notifyOnTicketInvite(GRpcComponent component, GConnection conn, GBriroto briroto, GUserTicket userTicket) {
        // Parameter order matters: briroto comes first, then the user ticket.
        component.invoke(conn,
                // Method name
                Helpers.staticString("ticket_invite"),
                // Parameters (briroto, ticket)
                RpcMessages.packParameters(briroto, userTicket));
    }

    /**
     * Method to notify the consumer that a request has been received
     * by the briroto engine.
     */
    public static void notifyOnRequestInvite(GRpcComponent component, GConnection conn, GBriroto briroto, GUserTicket userTicket) {
        component.invoke(conn,
                // Method name
                Helpers.staticString("request_invite"),
                // Parameters (briroto, ticket)
                RpcMessages.packParameters(briroto, userTicket));
    }

    /**
     * Method to notify the consumer that a notification has been dismissed.
     */
    public static void dismissNotification(GRpcComponent component, GBriroto briroto, int typeId, String id) {
        // Unlike the other notifications, this one names no connection. The int type id is widened
        // to a long primitive.
        component.invoke(
                // Method name
                Helpers.staticString("dismiss_notification"),
                // Parameters
                RpcMessages.packParameters(briroto, CoreFactory.createPrimitive((long) typeId), id));
    }

    /**
     * Method to notify the consumer that the favorites have been updated.
     */
    public static void sendFavoritesList(GRpcComponent component, GBriroto briroto, GConnection conn) {
        component.invoke(conn,
                // Method name
                Helpers.staticString("favorites_list"),
                // Parameters (briroto)
                RpcMessages.packParameters(briroto));
    }

    /**
     * Method to notify the consumer about social tokens
     */
    public static void sendSocialTokens(GRpcComponent component, GConnection conn, GArray<Object> tokens) {
        // The token array is passed as the parameter list itself, not wrapped by packParameters.
        component.invoke(conn,
                // Method name
                Helpers.staticString("social_tokens_list"),
                // Parameters
                tokens);
    }

    /**
     * Method to notify the consumer about invite avatar
     */
    public static void sendInviteAvatar(GRpcComponent component, GBriroto briroto, GConnection conn, GInvite invite) {
        component.invoke(conn,
                // Method name
                Helpers.staticString("invite_avatar"),
                // Parameters
                RpcMessages.packParameters(briroto, invite));
    }

    //////////////////////////////////////////////////////////////
    // RESPONSES ////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////

    /**
     * Method to reply to the consumer that an error has occurred
     */
    public static void sendErrorResponse(GRpcComponent component, GConnection conn, GArray<Object> error) {
        component.invoke(conn,
                // Method name
                Helpers.staticString("error_response"),
                // Parameters
                error);
    }

    //////////////////////////////////////////////////////////////
    // REQUESTS /////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////

    /**
     * Method to request the favorites from Briroto
     */
    public static void getFavorites(GRpcComponent component) {
        // Null parameters mean the request carries no arguments.
        invoke(component,
                // Method name
                Helpers.staticString("get_favorites"),
                // Parameters
                null);
    }

    /**
     * Method to request the destinations from Briroto
     */
    public static void getDestinations(GRpcComponent component) {
        invoke(component,
                // Method name
                Helpers.staticString("get_destinations"),
                // Parameters
                null);
    }

    /**
     * Method to request send a ticket request to Briroto
     */
    public static void sendRequest(GRpcComponent component, GTicket ticket) {
        invoke(component,
                // Method name
                Helpers.staticString("send_request"),
                // Parameters
                RpcMessages.packParameters(ticket));
    }

    /**
     * Method to request send a ticket to Briroto
     */
    public static void sendTicket(GRpcComponent component, GTicket ticket) {
        invoke(component,
                // Method name
                Helpers.staticString("send_ticket"),
                // Parameters
                RpcMessages.packParameters(ticket));
    }

    /**
     * Method to expire ticket
     */
    public static void expireTicket(GRpcComponent component, GTicket ticket) {
        // A null ticket sends the request with null parameters instead of failing. Only the ticket
        // id is sent, not the whole ticket.
        invoke(component,
                // Method name
                Helpers.staticString("expire_ticket"),
                // Parameters
                (ticket == null) ? null : RpcMessages.packParameters(ticket.getId()));
    }

    /**
     * Method to request update ticket duration
     */
    public static void modifyTicket(GRpcComponent component, GTicket ticket, long duration) {
        // The ticket goes first, then the new duration as a primitive.
        invoke(component,
                // Method name
                Helpers.staticString("modify_ticket"),
                // Parameters
                RpcMessages.packParameters(ticket, CoreFactory.createPrimitive(duration)));
    }

    /**
     * Method to request the sharing state from Briroto
     */
    public static void getSharingState(GRpcComponent component) {
        invoke(component,
                // Method name
                Helpers.staticString("get_sharing_state"),
                // Parameters
                null);
    }

    /**
     * Method to request the system health from Briroto
     */
    public static void getSystemHealth(GRpcComponent component) {
        invoke(component,
                // Method name
                Helpers.staticString("get_system_health"),
                // Parameters
                null);
    }

    /**
     * Method to request list of the notifications from library
     */
    public static void getPendingNotifications(GRpcComponent component) {
        invoke(component,
                // Method name
                Helpers.staticString("get_pending_notifications"),
                // Parameters
                null);
    }

    /**
     * Method to request list of calendar events
     */
    public static void getCalendarEvents(GRpcComponent component) {
        invoke(component,
                // Method name
                Helpers.staticString("get_calendar_events"),
                // Parameters
                null);
    }

    /**
     * Method to request list of call log items
     */
    public static void getCallLog(GRpcComponent component) {
        invoke(component,
                // Method name
                Helpers.staticString("get_call_log"),
                // Parameters
                null);
    }

    /**
     * Method to request list of phone favorites
     */
    public static void getPhoneFavorites(GRpcComponent component) {
        invoke(component,
                // Method name
                Helpers.staticString("get_phone_favorites"),
                // Parameters
                null);
    }

    /**
     * Method to request list of the social tokens
     */
    public static void getSocialTokens(GRpcComponent component) {
        invoke(component,
                // Method name
                Helpers.staticString("get_social_tokens"),
                // Parameters
                null);
    }

    /**
     * Method to request list of the users
     */
    public static void getUsers(GRpcComponent component) {
        // Always asks with the fixed pair "standalone" and false. Callers cannot change these.
        invoke(component,
                // Method name
                Helpers.staticString("get_users"),
                // Parameters
                RpcMessages.packParameters(CoreFactory.createPrimitive(Helpers.staticString("standalone")), CoreFactory.createPrimitive(false)));
    }

    /**
     * Method to request user avatar
     */
    public static void getUserAvatar(GRpcComponent component, GUser user) {
        // user must not be null, because its id is read before invoke checks the component.
        invoke(component,
                // Method name
                Helpers.staticString("get_user_avatar"),
                // Parameters
                RpcMessages.packParameters(user.getId()));
    }

    /**
     * Method to request stop watching user with provided user id
     */
    public static void stopWatchingUser(GRpcComponent component, GUser user) {
        invoke(component,
                // Method name
                Helpers.staticString("stop_watching_user"),
                // Parameters
                RpcMessages.packParameters(user.getId()));
    }

    /**
     * Method to request user snapshot
     */
    public static void getUserSnapshot(GRpcComponent component, GUser user, int width, int height, String type) {
        // Width and height are widened to long primitives. The parameter order is id, width,
        // height, type.
        invoke(component,
                // Method name
                Helpers.staticString("get_user_snapshot"),
                // Parameters
                RpcMessages.packParameters(user.getId(), CoreFactory.createPrimitive((long) width), CoreFactory.createPrimitive((long) height), CoreFactory.createPrimitive(type)));
    }

    /**
     * Method to request notify provider for the response to the ticket-invite
     */
    public static void responseToTicketInvite(GRpcComponent component, GUserTicket userTicket, boolean accepted) {
        // The invite is identified by the ticket's code, not its id.
        invoke(component,
                // Method name
                Helpers.staticString("ticket_invite_response"),
                // Parameters
                RpcMessages.packParameters(userTicket.getTicket().getCode(), CoreFactory.createPrimitive(accepted)));
    }

    /**
     * Method to request notify provider for the response to the request-invite
     */
    public static void responseToRequestInvite(GRpcComponent component, GUserTicket userTicket, boolean accepted) {
        // The ticket must be a GTicketPrivate, or the cast throws before anything is sent.
        GTicketPrivate ticket = (GTicketPrivate) userTicket.getTicket();
        invoke(component,
                // Method name
                Helpers.staticString("request_invite_response"),
                // Parameters
                RpcMessages.packParameters(ticket.getCode(), CoreFactory.createPrimitive(accepted)));
    }

    /**
     * Method to request recent tickets
     */
    public static void getRecentTickets(GRpcComponent component, boolean inboxEnabled, boolean outboxEnabled) {
        invoke(component,
                // Method name
                Helpers.staticString("get_recent_tickets"),
                // Parameters
                RpcMessages.packParameters(CoreFactory.createPrimitive(inboxEnabled), CoreFactory.createPrimitive(outboxEnabled)));
    }

    /**
     * Method to request self user
     */
    public static void getSelfUser(GRpcComponent component) {
        invoke(component,
                // Method name
                Helpers.staticString("get_self_user"),
                // Parameters
                null);
    }

    /**
     * Method to force battery state
     */
    public static void setBatteryForce(GRpcComponent component) {
        invoke(component,
                // Method name
                Helpers.staticString("set_battery_force"),
                // Parameters
                null);
    }

    /**
     * Method to request the status of the avatar image for the invite
     */
    public static void getInviteAvatar(GRpcComponent component, GInvite invite) {
        // With a null component, nothing happens: no cache lookup, no event and no request.
        if (null != component) {
            // An avatar found in the object cache is applied directly, with no round trip to the
            // provider.
            GImage avatar = (GImage) component.getObjectCache(null).extract(InviteAvatar.buildAvatarCacheKey(invite));
            if (null != avatar) {
                ((GInvitePrivate) invite).setAvatar(avatar);
                // The event is raised locally with a null briroto, in place of a reply.
                component.eventsOccurred(null, 2, 32, invite);
            } else {
                invoke(component,
                        // Method name
                        Helpers.staticString("get_invite_avatar"),
                        // Parameters
                        RpcMessages.packParameters(invite));
            }
        }
    }

    /**
     * Method to request user location updates
     */
    public static void getLocationUpdates(GRpcComponent component, String startTime, String endTime, String userId) {
        // Start and end times are forwarded as the given strings, with no parsing.
        invoke(component,
                // Method name
                Helpers.staticString("get_location_updates"),
                // Parameters
                RpcMessages.packParameters(CoreFactory.createPrimitive(startTime), CoreFactory.createPrimitive(endTime), CoreFactory.createPrimitive(userId)));
    }

    /**
     * Method to request send user location data
     */
    public static void sendConsumerLocationData(GRpcComponent component, GTicket ticket) {
        invoke(component,
                // Method name
                Helpers.staticString("consumer_location_data"),
                // Parameters
                RpcMessages.packParameters(ticket));
    }

    /**
     * Shared sender for requests. A null component drops the call silently, so callers need no
     * null check.
     */
    public static void invoke(GRpcComponent component, String method, GArray<Object> params) {
        if (null != component) {
            component.invoke(method, params);
        }
    }
}
