/*
 * Sends a ticket-creation request. On success, it copies the server's id, times, owner and
 * properties onto the local ticket, then passes it to the history manager's second phase. The
 * constructor snapshots duration, source and the current time; that time limits retries when the
 * history's cancellation timer is on. Failure or cancel sets a state code, raises an event and
 * drops the ticket from history, but only while the platform is started.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GDataRow;
import com.briroto.android.hal.GHashtable;
import com.briroto.android.hal.Helpers;

final class TicketCreateEndpoint extends BaseApiEndpoint
{
    public TicketCreateEndpoint(GBrirotoPrivate briroto, GTicketPrivate ticket) {
        m_briroto = briroto;
        m_ticket = ticket;
        m_history = (GHistoryManagerPrivate) m_briroto.getHistoryManager();
        m_duration = ticket.getDurationRaw();
        m_source = ticket.getSource();
        m_time = m_briroto.getTime();
        responseParser = new ResponseParser();
        response = responseParser;
    }

    public final boolean url(StringBuilder t) {
        t.append("users/self/create_ticket");
        t.append("?properties=true");
        t.append("&duration=");
        t.append(m_duration);

        if (!Helpers.isEmpty(m_source)) {
            t.append("&source=");
            // The source is cut before encoding, and the field itself is overwritten, so later url
            // calls reuse the shortened value.
            if (m_source.length() > 8) {
                m_source = Helpers.substrlen(m_source, 0, 8);
            }
            t.append(Helpers.urlEncode(m_source));
        }

        // Returning true tells BaseApiEndpoint.appendUrl that a query string is open, so its debug
        // parameter is joined with '&'.
        return true;
    }

    public final int methodType() {
        return 2;
    }

    public final boolean userAgent() {
        return true;
    }

    public final boolean process() {
        boolean retVal = false;

        if ((responseParser.result.equals("ok")) &&
            (responseParser.responseHandler != null) &&
            (!Helpers.isEmpty(responseParser.responseHandler.ticket.getId())))
        {
            GTicketPrivate returnedTicket = responseParser.responseHandler.ticket;
            // Duration and the current properties are read before the setters replace them. Phase
            // two therefore receives the ticket's previous properties rather than the server's
            // set.
            int duration = m_ticket.getDurationRaw();
            m_ticket.setId(returnedTicket.getId());
            m_ticket.setStartTime(returnedTicket.getStartTime());
            m_ticket.setExpireTime(returnedTicket.getExpireTime(), true);
            m_ticket.setOwner(returnedTicket.getOwner());
            GHashtable<Long,GHashtable<String,GDataRow>> extras = m_ticket.getProperties();
            m_ticket.setProperties(returnedTicket.getProperties());
            m_history.sendTicketPhase2(m_ticket, duration, extras);
            retVal = true;
        } else {
            fail(512);
        }

        return retVal;
    }

    public final boolean shouldRetry(boolean timeout, int count) {
        if (!m_history.isCancellationTimerEnabled()) {
            return true;
        }
        // Example: created at 10000 ms with a 20000 ms timeout, a check at 25000 ms gives 15000
        // elapsed and retries; at 31000 ms it stops. Both parameters are ignored.
        long elapsedTime = m_briroto.getTime() - m_time;
        return (elapsedTime < m_history.getCancellationTimeout());
    }

    public final void cancel() {
        Debug.log(1, "[TicketCreate.cancel]");
        fail(1024);
        // A new parser replaces the response, so later getResult or getError calls read the new
        // handler rather than the one used before cancel.
        responseParser = new ResponseParser();
        response = responseParser;
    }

    private void fail(int event) {
        if (m_briroto.isStarted()) {
            m_ticket.setState(event);
            m_ticket.eventsOccurred(m_briroto, 4, 1048576, m_ticket);
            m_history.removeTicket(m_ticket);
        }
    }

    private GBrirotoPrivate m_briroto;
    private GTicketPrivate m_ticket;
    private GHistoryManagerPrivate m_history;
    private int m_duration;
    private long m_time;
    private String m_source;
    private ResponseParser responseParser;
}
