/*
 * Ticket and invite operations of the SDK, plus builders that wrap a property value into a
 * primitive stamped with a timestamp. The wrapped value is an ETA, a message, a place, a route, a
 * travel mode, or a generic named property with an id. appendData takes the same pid, name and
 * value triple that prepareProperty wraps, and other methods add, delete and update invites and
 * update, clear, expire, hand off, own and refresh tickets. start binds the protocol to the SDK
 * object and stop ends that binding.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GInvite;
import com.briroto.android.api.GPlace;
import com.briroto.android.api.GTicket;
import com.briroto.android.api.GTrack;
import com.briroto.android.api.GTravelMode;
import com.briroto.android.core.GPrimitive;

public interface GTicketProtocol
{
    GPrimitive prepareEtaProperty(long timestamp, long absolute, long duration);
    GPrimitive prepareMessageProperty(long timestamp, String value);
    GPrimitive preparePlaceProperty(long timestamp, GPlace place);
    GPrimitive prepareProperty(long timestamp, long pid, String name, GPrimitive value);
    GPrimitive prepareRouteProperty(long timestamp, GTrack track);
    GPrimitive prepareTravelModeProperty(long timestamp, GTravelMode mode);
    void addInvite(GTicketPrivate ticket, GInvitePrivate invite);
    void appendCompleted(GTicketPrivate ticket);
    void appendData(GTicketPrivate ticket, long pid, String name, GPrimitive value);
    void clearTicket(GTicket ticket, boolean message, boolean destination);
    void deleteInvite(GTicketPrivate ticket, GInvitePrivate invite);
    void deleteTicket(GTicket ticket);
    void expireTicket(GTicketPrivate ticket);
    void handoffTicket(GTicketPrivate ticket);
    void ownTicket(GTicketPrivate ticket);
    void refreshInvites();
    void refreshTicket(GTicketPrivate ticket, boolean mustFinish);
    void setVisibility(GTicketPrivate ticket, GPrimitive recipientIds);
    void start(GBrirotoPrivate briroto);
    void stop();
    void updateInvite(GInvite invite);
    /**
     * Of the two overloads, this one carries a new message and destination for a public ticket;
     * the next takes only the private ticket.
     */
    void updateTicket(GTicket ticket, String message, GPlace destination);
    void updateTicket(GTicketPrivate ticket);
    void updateTicketEta(GTicket ticket, int etaState, long absolute, long duration, int routeState, GTrack route);
    void updateTravelMode(GTicketPrivate ticket, GTravelMode mode);
}
