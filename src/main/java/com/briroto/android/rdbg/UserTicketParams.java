/*
 * Writes a user's or a ticket's fields into a params primitive in one of two layouts, chosen by
 * separateArgs. When separateArgs is true, each field is appended as two successive values: the
 * key, then the value as text. When it is false, each field is stored as a key-value pair with the
 * value in its own type. An empty user id, nickname, ticket name or message is left out, while
 * duration and state are always written.
 */
package com.briroto.android.rdbg;

import com.briroto.android.api.GTicket;
import com.briroto.android.api.GUser;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.GTicketPrivate;

final class UserTicketParams
{
    public static void putUser(GUser user, GPrimitive params, boolean separateArgs)
    {
        // id
        String userId = user.getId();
        if (!Helpers.isEmpty(userId))
        {
            if (separateArgs)
            {
                // In the separate layout the key and its value are two consecutive entries, so
                // they must be written in this order.
                params.put(Helpers.staticString("id"));
                params.put(userId);
            }
            else
            {
                params.put(Helpers.staticString("id"), userId);
            }
        }

        // nickname, stored as name
        String nickname = user.getNickname();
        if (!Helpers.isEmpty(nickname))
        {
            if (separateArgs)
            {
                params.put(Helpers.staticString("name"));
                params.put(nickname);
            }
            else
            {
                params.put(Helpers.staticString("name"), nickname);
            }
        }
    }

    public static void putTicket(GTicket ticket, GPrimitive params, boolean addStatusAndId, boolean separateArgs)
    {
        // duration
        if (separateArgs)
        {
            params.put(Helpers.staticString("duration"));
            // Duration is turned into text here, but the keyed layout stores it in its own type.
            params.put(Helpers.toString(ticket.getDuration()));
        }
        else
        {
            params.put(Helpers.staticString("duration"), ticket.getDuration());
        }

        // name
        String ticketName = ((GTicketPrivate)ticket).getName();
        if (!Helpers.isEmpty(ticketName))
        {
            if (separateArgs)
            {
                params.put(Helpers.staticString("name"));
                params.put(ticketName);
            }
            else
            {
                params.put(Helpers.staticString("name"), ticketName);
            }
        }

        // message
        String ticketMessage = ticket.getMessage();
        if (!Helpers.isEmpty(ticketMessage))
        {
            if (separateArgs)
            {
                params.put(Helpers.staticString("message"));
                params.put(ticketMessage);
            }
            else
            {
                params.put(Helpers.staticString("message"), ticketMessage);
            }
        }

        // state, ticket ID, start/end times
        if (addStatusAndId && ticket.isActive())
        {
            // This branch runs only when addStatusAndId is set and the ticket is active, and it is
            // the only place where id, start_time and end_time are written.
            if (separateArgs)
            {
                params.put(Helpers.staticString("state"));
                params.put(Helpers.staticString("active"));

                params.put(Helpers.staticString("id"));
                params.put(ticket.getId());

                params.put(Helpers.staticString("start_time"));
                params.put(Helpers.toString(ticket.getStartTime()));

                params.put(Helpers.staticString("end_time"));
                params.put(Helpers.toString(ticket.getExpireTime()));
            }
            else
            {
                params.put(Helpers.staticString("state"), Helpers.staticString("active"));
                params.put(Helpers.staticString("id"), ticket.getId());
                params.put(Helpers.staticString("start_time"), ticket.getStartTime());
                params.put(Helpers.staticString("end_time"), ticket.getExpireTime());
            }
        }
        else
        {
            // State is expired both for inactive tickets and whenever addStatusAndId is false,
            // even if the ticket is active.
            if (separateArgs)
            {
                params.put(Helpers.staticString("state"));
                params.put(Helpers.staticString("expired"));
            }
            else
            {
                params.put(Helpers.staticString("state"), Helpers.staticString("expired"));
            }
        }
    }
}
