/*
 * Events are acted on only between start() and stop(): start() sets the _started flag and logs the
 * provider name, stop() clears it, and eventsOccurred checks the flag before anything else.
 * Outside that window every event is ignored.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GEventListener;
import com.briroto.android.core.GPrimitive;

///  While a handoff provider is active, hands each of the user's own tickets that is added (event
///  1 / 0x20000) to that provider, with the provider's profile.
public class TicketDetector implements GEventListener, GTicketDetector
{
    private final GBrirotoPrivate _briroto;
    private final GPrimitive _profile;
    private final String _providerName;
    private final String _providerId;
    private boolean _started;

    public TicketDetector(GBrirotoPrivate briroto, GPrimitive profile, String providerName, String providerId)
    {
        _briroto = briroto;
        _profile = profile;
        _providerName = providerName;
        _providerId = providerId;
    }

    public void start()
    {
        _started = true;
        Debug.log(1, "[TicketDetector.start] " + _providerName);
    }

    public void stop()
    {
        _started = false;
    }

    public void eventsOccurred(GBriroto briroto, int type, int code, Object extra)
    {
        // The bit test accepts any code with 0x20000 set, even when other bits are set too. Any
        // extra that is not a GTicketPrivate drops the event.
        if (_started && 1 == type && 0 != (code & 0x20000) && extra instanceof GTicketPrivate)
        {
            GTicketPrivate ticket = (GTicketPrivate) extra;
            if (ticket.isMine() && ticket.isActive())
            {
                // Only the provider id and profile reach the ticket; _providerName serves just the
                // log line in start().
                ticket.setOwnership(_providerId, _profile);
            }
        }
    }
}
