/*
 * Fills a GTicketPrivate from the ticket part of a JSON reply. Each pair name is recorded in
 * startPair, and the following startObject or primitive call uses it. A "destination" object goes
 * to a pushed DestinationParseHandler. An "invites" pair pushes InviteListParseHandler, which
 * shares this handler's invites vector. When the type-1 object closes, the gathered invites are
 * added to the ticket, and this handler pops itself off the stack.
 */
package com.briroto.android.lib;

import com.briroto.android.hal.GVector;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.json.GJsonHandlerStack;
import com.briroto.android.lib.json.GJsonPrimitive;

// Handles ticket portion of JSON
public class TicketJsonHandler extends BaseResponseHandler
{
    /**
     * Public so that code holding the handler can read the parsed ticket once parsing ends.
     */
    public GTicketPrivate ticket;
    /**
     * Invites are buffered here during parsing and added to the ticket only when the object
     * closes.
     */
    private GVector<GInvitePrivate> invites;

    public TicketJsonHandler(GJsonHandlerStack stack, GTicketPrivate ticket)
    {
        // Initialize
        this.jsonHandlerStack = stack;
        this.ticket = ticket;
        this.invites = new GVector<GInvitePrivate>();
    }

    public boolean startObject(int type)
    {
        if ((2 == type) && (this.currentName.equals("destination"))) {
            // The nested handler receives this handler as its parent.
            DestinationParseHandler destinationParseHandler = new DestinationParseHandler(this.jsonHandlerStack, Helpers.wrapThis(this));
            this.jsonHandlerStack.pushHandler(destinationParseHandler, 1);
        }

        return true;
    }

    public boolean endObject(int type)
    {
        if (1 == type) {
            // Add the parsed invites to the ticket
            int ii;
            int size = this.invites.size();
            for (ii = 0; ii < size; ++ii) {
                GInvitePrivate inv = this.invites.elementAt(ii);
                // Invites are added in the order they were parsed.
                this.ticket.addInviteCore(inv);
            }

            this.jsonHandlerStack.popHandler();
        }

        return true;
    }

    public boolean startPair(int type, String name)
    {
        this.currentName = name;

        if ((1 == type) && (this.currentName.equals("invites"))) {
            // The pushed handler writes into the same vector that endObject later drains.
            this.jsonHandlerStack.pushHandler(new InviteListParseHandler(this.jsonHandlerStack, this.invites), 1);
        }

        return true;
    }

    public boolean primitive(int type, GJsonPrimitive p)
    {
        // Process primitive
        if (1 == type) {
            if (this.currentName.equals("message")) {
                this.ticket.setMessage(p.ownString(true));
            } else if (this.currentName.equals("duration")) {
                // The duration is read as a long and cast to int.
                this.ticket.setDuration((int)p.getLong());
            } else if (this.currentName.equals("no_reply")) {
                this.ticket.setRequestNoReply(p.getBool());
            } else if (this.currentName.equals("scenario")) {
                this.ticket.setRequestScenario(p.ownString(true));
            }
        }

        return true;
    }
}
