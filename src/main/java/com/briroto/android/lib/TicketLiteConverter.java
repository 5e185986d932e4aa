/*
 * Turns a full ticket into its lite form by reading the ticket's context under the same id the
 * lite send path checks. Input that is not a GTicket fails the cast.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GTicket;
import com.briroto.android.lite.GTicketLite;

final class TicketLiteConverter implements Converter {

    final LiteBriroto owner;

    TicketLiteConverter(LiteBriroto owner) {
        // Initialize.
        this.owner = owner;
    }

    @Override
    public Object convert(Object from) {
        GTicket ticket = (GTicket)from;
        return (GTicketLite)ticket.getContext(281474976714753L);
    }
}
