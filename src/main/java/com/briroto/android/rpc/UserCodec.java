package com.briroto.android.rpc;

import com.briroto.android.api.GTicket;
import com.briroto.android.api.GUser;
import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GDrawable;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.GImagePrivate;
import com.briroto.android.lib.GTicketPrivate;
import com.briroto.android.lib.GUserPrivate;
import com.briroto.android.lib.LibFactory;

/**
 * Converts a user to and from a map with "id", "name", an optional "avatar" and a "tickets" list.
 */
final class UserCodec
{
    /**
     * An empty id or nickname is left out. The avatar is included only when full is set and the
     * drawable encodes to a non-null string.
     */
    public static void writeUser(GUser user, GPrimitive userMap, boolean full)
    {
        String id = user.getId();
        if (!Helpers.isEmpty(id))
        {
            userMap.put(Helpers.staticString("id"), id);
        }
        String name = user.getNickname();
        if (!Helpers.isEmpty(name))
        {
            userMap.put(Helpers.staticString("name"), name);
        }
        if (full)
        {
            GDrawable drawable = user.getAvatar().getDrawable();
            String encodedImage = ImageCodec.encodeDrawable(drawable);
            if (null != encodedImage)
            {
                GPrimitive avatarMap = CoreFactory.createPrimitive(2);
                ImageCodec.putImageContent(encodedImage, avatarMap);
                userMap.put(Helpers.staticString("avatar"), avatarMap);
            }
        }
        // Only the active ticket is written, always in full detail, as a one-element list.
        GTicket activeTicket = user.getActive();
        if (null != activeTicket)
        {
            GPrimitive ticketList = CoreFactory.createPrimitive(1);
            GPrimitive ticketMap = CoreFactory.createPrimitive(2);
            TicketCodec.writeTicket(activeTicket, ticketMap, true, 0);
            ticketList.put(ticketMap);
            userMap.put(Helpers.staticString("tickets"), ticketList);
        }
    }

    public static void readUser(GUserPrivate user, GPrimitive in)
    {
        user.setId(in.getString(Helpers.staticString("id")));
        user.setNicknameCore(in.getString(Helpers.staticString("name")));
        GPrimitive ticketList = in.get(Helpers.staticString("tickets"));
        if (null != ticketList)
        {
            int numTickets = ticketList.size();
            for (int ii = 0; ii < numTickets; ++ii)
            {
                GPrimitive ticketMap = ticketList.get(ii);
                GTicketPrivate ticket = LibFactory.createTicket(true);
                // readTicket's error string is ignored, so every element of "tickets" is added to
                // the user.
                TicketCodec.readTicket(ticket, ticketMap);
                user.addTicket(ticket);
            }
        }
        GPrimitive avatarMap = in.get(Helpers.staticString("avatar"));
        if (null != avatarMap)
        {
            String encodedImage = avatarMap.getString(Helpers.staticString("data"));
            GDrawable drawable = ImageCodec.decodeDrawable(encodedImage);
            // The avatar is replaced only when the data decodes to a drawable; otherwise the
            // existing one is kept.
            if (null != drawable)
            {
                GImagePrivate avatar = (GImagePrivate)user.getAvatar();
                avatar.setDrawable(drawable);
                avatar.setState(2);
            }
        }
    }
}
