package com.briroto.android.rpc;

import com.briroto.android.api.GEventSink;
import com.briroto.android.api.GTicket;
import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.GCalendarEvent;
import com.briroto.android.lib.GTicketPrivate;

final class CalendarEventsListMethod implements GRpcMethod
{
    @Override
    public String getName()
    {
        return Helpers.staticString("calendar_events_list");
    }

    @Override
    public void call(GMessageGateway gateway, GConnection connection, GArray<Object> args)
    {
        // The event array is taken from argument index 1.
        GArray<GCalendarEvent> events = (GArray<GCalendarEvent>)args.at(1);
        int eventCount = events.length();
        GVector<GTicket> tickets = new GVector<GTicket>(eventCount);
        for (int ii = 0; ii < eventCount; ++ii)
        {
            GCalendarEvent event = events.at(ii);
            // All-day events are dropped.
            if (!event.isAllDay())
            {
                GTicketPrivate ticket = (GTicketPrivate)event.toTicket();
                ticket.setName(event.getTitle());
                // Thirty minutes in milliseconds: 30 * 60 * 1000 = 1,800,000.
                ticket.setDuration(30 * 60 * 1000);
                tickets.addElement(ticket);
            }
        }
        // Nothing is sent when the list was empty or every event was all-day.
        if (0 == tickets.length())
        {
            return;
        }
        GPrimitive request = RpcMessages.createMessage(getName());
        GPrimitive ticketArray = CoreFactory.createPrimitive(1);
        // includeInactive is true so every converted ticket is sent whatever its state. With full
        // false, each is marked "expired" with no times.
        TicketCodec.writeTickets(tickets, ticketArray, true, false);
        request.put(Helpers.staticString("body"), ticketArray);
        gateway.sendData(connection, request);
    }

    @Override
    public void handle(GMessageGateway gateway,
                       GConnection connection,
                       GPrimitive in,
                       GArray<Object> consumers)
    {
        GEventSink consumer = RpcMessages.consumerUnpackSink(consumers);
        GVector<GTicket> notifications = new GVector<GTicket>();
        // A missing "body" gives an empty list, which is still delivered to the consumer.
        TicketCodec.readTickets(notifications, in.get(Helpers.staticString("body")));
        consumer.eventsOccurred(null, 2, 1, notifications);
    }
}
