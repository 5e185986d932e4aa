package com.briroto.android.rpc;

import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GInvite;
import com.briroto.android.api.GPlace;
import com.briroto.android.api.GTicket;
import com.briroto.android.api.BrirotoFactory;
import com.briroto.android.api.BrirotoTools;
import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.GInvitePrivate;
import com.briroto.android.lib.GPlacePrivate;
import com.briroto.android.lib.GTicketPrivate;
import com.briroto.android.lib.LibFactory;
import com.briroto.android.lib.Primitive;
import com.briroto.android.lib.TicketCode;

/**
 * Converts tickets, invites and places to and from GPrimitive maps with fixed key names. The read
 * methods return an RpcErrors string for the first rejected field, or null on success.
 */
final class TicketCodec
{
    /**
     * Appends one map per ticket to the out array. Inactive tickets are skipped unless
     * includeInactive is set, and an empty array leaves out unchanged.
     */
    public static void writeTickets(GArray<GTicket> tickets, GPrimitive out, boolean includeInactive, boolean full)
    {
        int count = tickets.length();
        for (int ii = 0; ii < count; ++ii)
        {
            GTicket ticket = tickets.at(ii);
            if (includeInactive || ticket.isActive())
            {
                GPrimitive ticketMap = CoreFactory.createPrimitive(2);
                writeTicket(ticket, ticketMap, full, 0);
                out.put(ticketMap);
            }
        }
    }

    /**
     * Summary form: no invite codes or view data, no times, and the state is always written as
     * "expired".
     */
    public static void writeTicketSummary(GTicket ticket, GPrimitive out)
    {
        writeTicket(ticket, out, false, 0);
    }

    /**
     * Optional string fields are written only when non-empty, and "extend_for" only when
     * extendSeconds is non-zero.
     */
    public static void writeTicket(GTicket ticket, GPrimitive out, boolean full, long extendSeconds)
    {
        out.put(Helpers.staticString("duration"), ticket.getDuration());
        String name = ((GTicketPrivate)ticket).getName();
        if (!Helpers.isEmpty(name))
        {
            out.put(Helpers.staticString("name"), name);
        }
        String message = ticket.getMessage();
        if (!Helpers.isEmpty(message))
        {
            out.put(Helpers.staticString("message"), message);
        }
        GPlace destination = ticket.getDestination();
        if (destination != null)
        {
            GPrimitive destinationMap = new Primitive(2);
            writePlace(destination, destinationMap);
            out.put(Helpers.staticString("destination"), destinationMap);
        }
        String id = ticket.getId();
        if (!Helpers.isEmpty(id))
        {
            out.put(Helpers.staticString("id"), id);
        }
        if (0 != extendSeconds)
        {
            out.put(Helpers.staticString("extend_for"), extendSeconds);
        }
        GArray<GInvite> invites = ticket.getInvites();
        int numInvites = invites.length();
        if (numInvites > 0)
        {
            GPrimitive inviteList = new Primitive(1);
            for (int ii = 0; ii < numInvites; ++ii)
            {
                GInvite invite = invites.at(ii);
                GPrimitive inviteMap = new Primitive(2);
                writeInvite(invite, inviteMap, full);
                inviteList.put(inviteMap);
            }
            out.put(Helpers.staticString("invites"), inviteList);
        }
        // Only a full, active ticket is written as "active" with start and end times. Every other
        // case is labelled "expired", including an active ticket written without full. This branch
        // also writes "id" even when it was empty and skipped above.
        if (full && ticket.isActive())
        {
            out.put(Helpers.staticString("state"), Helpers.staticString("active"));
            out.put(Helpers.staticString("id"), ticket.getId());
            out.put(Helpers.staticString("start_time"), ticket.getStartTime());
            out.put(Helpers.staticString("end_time"), ticket.getExpireTime());
        }
        else
        {
            out.put(Helpers.staticString("state"), Helpers.staticString("expired"));
        }
        // Source and code are checked only for null, so an empty string is still written, unlike
        // the fields above.
        String source = ((GTicketPrivate)ticket).getSource();
        if (source != null)
        {
            out.put(Helpers.staticString("source"), source);
        }
        String code = ticket.getCode();
        if (code != null)
        {
            out.put(Helpers.staticString("code"), code);
        }
    }

    /**
     * "code", "viewers", "viewing" and "last_view" are written only when full is set.
     */
    public static void writeInvite(GInvite invite, GPrimitive out, boolean full)
    {
        out.put(Helpers.staticString("type"), BrirotoTools.inviteTypeEnumToString(invite.getType()));
        String subtype = invite.getSubtype();
        if (!Helpers.isEmpty(subtype))
        {
            out.put(Helpers.staticString("subtype"), subtype);
        }
        String name = invite.getName();
        if (!Helpers.isEmpty(name))
        {
            out.put(Helpers.staticString("name"), name);
        }
        String address = invite.getAddress();
        if (!Helpers.isEmpty(address))
        {
            out.put(Helpers.staticString("address"), address);
        }
        if (full)
        {
            String code = invite.getCode();
            if (!Helpers.isEmpty(code))
            {
                out.put(Helpers.staticString("code"), code);
            }
            out.put(Helpers.staticString("viewers"), invite.getViewers());
            out.put(Helpers.staticString("viewing"), invite.getViewing());
            out.put(Helpers.staticString("last_view"), invite.getLastViewTime());
        }
    }

    public static void writePlace(GPlace place, GPrimitive out)
    {
        out.put(Helpers.staticString("lat"), place.getLatitude());
        out.put(Helpers.staticString("lon"), place.getLongitude());
        String name = place.getName();
        if (!Helpers.isEmpty(name))
        {
            out.put(Helpers.staticString("name"), name);
        }
    }

    /**
     * A null array is ignored. The error string from readTicket is discarded, so a rejected entry
     * is still appended, partly filled.
     */
    public static void readTickets(GVector<GTicket> tickets, GPrimitive in)
    {
        if (null == in)
        {
            return;
        }
        int count = in.size();
        for (int ii = 0; ii < count; ++ii)
        {
            GPrimitive ticketMap = in.get(ii);
            GTicketPrivate ticket = LibFactory.createTicket(false);
            readTicket(ticket, ticketMap);
            tickets.addElement(ticket);
        }
    }

    /**
     * A "duration" key, if present, must hold an integer from 0 up to and including the configured
     * maximum ticket duration. When the key is absent the check passes.
     */
    public static String validateTicket(GTicketPrivate ticket, GPrimitive in, GBriroto api)
    {
        if (in.hasKey(Helpers.staticString("duration")) && (!in.get(Helpers.staticString("duration")).isLong()
                || in.getDouble(Helpers.staticString("duration")) < 0
                || in.getDouble(Helpers.staticString("duration")) > api.getConfig().getMaximumTicketDuration()))
        {
            return RpcErrors.INVALID_DURATION();
        }
        return readTicket(ticket, in);
    }

    /**
     * Code, source and message are checked before any setter runs, so rejecting them leaves the
     * ticket untouched. A bad destination or invite returns after name, duration, message and any
     * earlier invites are already set.
     */
    public static String readTicket(GTicketPrivate ticket, GPrimitive in)
    {
        // A code that decodes to 0 is rejected.
        if (in.hasKey(Helpers.staticString("code"))
                && TicketCode.base32ToLong(in.getString(Helpers.staticString("code"))) == 0)
        {
            return RpcErrors.INVALID_CODE();
        }
        if (in.hasKey(Helpers.staticString("source")) && !in.get(Helpers.staticString("source")).isString())
        {
            return RpcErrors.INVALID_SOURCE();
        }
        if (in.hasKey(Helpers.staticString("message")) && !in.get(Helpers.staticString("message")).isString())
        {
            return RpcErrors.INVALID_MESSAGE();
        }
        ticket.setName(in.getString(Helpers.staticString("name")));
        ticket.setDuration((int)in.getLong(Helpers.staticString("duration")));
        ticket.setMessage(in.getString(Helpers.staticString("message")));
        GPrimitive destinationMap = in.get(Helpers.staticString("destination"));
        if (null != destinationMap)
        {
            // Starts as a place at 0,0 with no name. It is attached only after readPlace has
            // filled it.
            GPlacePrivate destination = (GPlacePrivate)BrirotoFactory.createPlace(0, 0, null);
            if (null != readPlace(destination, destinationMap))
            {
                return RpcErrors.INVALID_DESTINATION();
            }
            ticket.setDestination(destination);
        }
        GPrimitive inviteList = in.get(Helpers.staticString("invites"));
        if (null != inviteList)
        {
            int numInvites = inviteList.size();
            for (int ii = 0; ii < numInvites; ++ii)
            {
                GPrimitive inviteInfo = inviteList.get(ii);
                // Each invite starts with type 6, and readInvite replaces the type from the map.
                GInvitePrivate invite = (GInvitePrivate)BrirotoFactory.createInvite(6, null, null);
                if (null != readInvite(invite, inviteInfo))
                {
                    return RpcErrors.INVALID_INVITE();
                }
                ticket.addInvite(invite);
            }
        }
        else
        {
            // The "invites" key is required. An empty list is accepted, but a missing one is
            // rejected after any destination has already been set.
            return RpcErrors.INVALID_INVITES();
        }
        ticket.setState((int)in.getLong(Helpers.staticString("state")));
        ticket.setStartTime(in.getLong(Helpers.staticString("start_time")));
        ticket.setExpireTime(in.getLong(Helpers.staticString("end_time")), true);
        ticket.setSource(in.getString(Helpers.staticString("source")));
        ticket.setId(in.getString(Helpers.staticString("id")));
        ticket.setCode(in.getString(Helpers.staticString("code")));
        return null;
    }

    /**
     * Lat, lon and name must all be present. Only their presence is checked, not their type.
     */
    public static String readPlace(GPlacePrivate place, GPrimitive in)
    {
        if (!in.hasKey(Helpers.staticString("lat"))
                || !in.hasKey(Helpers.staticString("lon"))
                || !in.hasKey(Helpers.staticString("name")))
        {
            return RpcErrors.INVALID_DESTINATION();
        }
        place.setLocation(in.getDouble(Helpers.staticString("lat")), in.getDouble(Helpers.staticString("lon")));
        place.setName(in.getString(Helpers.staticString("name")));
        return null;
    }

    public static String readInvite(GInvitePrivate invite, GPrimitive in)
    {
        if (!in.hasKey(Helpers.staticString("type")))
        {
            return RpcErrors.INVALID_INVITE();
        }
        // Name and address are required unless the invite is of type 9.
        if (!in.hasKey(Helpers.staticString("name")) || !in.hasKey(Helpers.staticString("address")))
        {
            if (!in.getString(Helpers.staticString("type"))
                    .equals(BrirotoTools.inviteTypeEnumToString(9)))
            {
                return RpcErrors.INVALID_INVITE();
            }
        }
        invite.setType(BrirotoTools.inviteTypeStringToEnum(in.getString(Helpers.staticString("type"))));
        invite.setSubtype(in.getString(Helpers.staticString("subtype")));
        invite.setName(in.getString(Helpers.staticString("name")));
        invite.setAddress(in.getString(Helpers.staticString("address")));
        // Code, view counts and last view time are set only when present, so existing values stay
        // otherwise.
        if (in.hasKey(Helpers.staticString("code")))
        {
            invite.setCode(in.getString(Helpers.staticString("code")));
        }
        if (in.hasKey(Helpers.staticString("viewers")))
        {
            invite.setViewers((int)in.getLong(Helpers.staticString("viewers")));
        }
        if (in.hasKey(Helpers.staticString("viewing")))
        {
            invite.setViewing((int)in.getLong(Helpers.staticString("viewing")));
        }
        if (in.hasKey(Helpers.staticString("last_view")))
        {
            invite.setLastViewTime(in.getLong(Helpers.staticString("last_view")));
        }
        return null;
    }
}
