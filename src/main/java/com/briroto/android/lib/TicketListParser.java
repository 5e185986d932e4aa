/*
 * Collects tickets from a ticket-list response into a TicketState. Each ticket object (id 4) gets
 * its own TicketBuilderJsonHandler pushed onto the shared handler stack. The previous builder's
 * ticket is stored when the next one starts, and the last one when the array with id 3 ends. The
 * top-level result, time and error fields are read by this parser directly.
 */
package com.briroto.android.lib;

import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.json.GJsonPrimitive;

/**
 * Collects the tickets of a list response; each ticket object is parsed by its own
 * TicketBuilderJsonHandler pushed onto the handler stack.
 */
final class TicketListParser extends BaseResponseHandler
{
    private TicketBuilderJsonHandler ticketHandler;
    public TicketState tickets;

    public TicketListParser()
    {
        tickets = new TicketState();
    }

    private void storeTicket()
    {
        // Nothing is stored before the first ticket object has started.
        if (ticketHandler != null)
        {
            GTicketPrivate ticket = ticketHandler.ticket;

            String id = ticket.getId();
            // Tickets with an empty id are dropped; a repeated id is added to the list twice, but
            // the map keeps only the later ticket.
            if (!Helpers.isEmpty(id))
            {
                tickets.tickets.addElement(ticket);
                tickets.ticketMap.put(id, ticket);

                if (ticket.isMine())
                {
                    long latestTime = ticketHandler.latestTime;
                    // version is the largest latestTime among the user's own tickets; tickets at
                    // 50 and 80 give 80, while other users' tickets leave it unchanged.
                    tickets.version = Math.max(tickets.version, latestTime);
                }
            }
        }
    }

    @Override
    public final boolean startObject(int id)
    {
        if (4 == id)
        {
            storeTicket();
            ticketHandler = new TicketBuilderJsonHandler(jsonHandlerStack);
            jsonHandlerStack.pushHandler(ticketHandler, 1);
        }

        return true;
    }

    @Override
    public final boolean endArray(int id)
    {
        if (3 == id)
        {
            storeTicket();
        }

        return true;
    }

    @Override
    public final boolean endObject(int id)
    {
        switch (id)
        {
            case 1:
            {
                jsonHandlerStack.popHandler();
                break;
            }
        }

        return true;
    }

    @Override
    public final boolean primitive(int type, GJsonPrimitive p)
    {
        switch (type)
        {
            case 1:
            {
                if (currentName.equals("result"))
                {
                    result = p.ownString(true);
                }
                break;
            }
            case 2:
            {
                if (currentName.equals("time"))
                {
                    _time = p.getLong();
                }
                else if (currentName.equals("error"))
                {
                    error = p.ownString(true);
                }
                else if (currentName.equals("error_detail"))
                {
                    errorDetail = p.ownString(true);
                }
                break;
            }
        }

        return true;
    }
}
