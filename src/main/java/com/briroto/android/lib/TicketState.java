/*
 * Holds a ticket list and a string-keyed map of tickets, plus a timestamp and a version that both
 * start at 0; nothing here keeps the list and the map in step.
 */
package com.briroto.android.lib;

import com.briroto.android.core.GCommon;
import com.briroto.android.hal.GHashtable;
import com.briroto.android.hal.GVector;

public class TicketState implements GCommon 
{
    public TicketState()
    {
        timestamp = 0;
        tickets = new GVector<GTicketPrivate>();
        ticketMap = new GHashtable<String, GTicketPrivate>();
        version = 0;
    }

    public long timestamp;
    public GVector<GTicketPrivate> tickets;
    public GHashtable<String, GTicketPrivate> ticketMap;
    public long version;
}
