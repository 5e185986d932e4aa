/*
 * Listens for the outcome of a ticket UI control. On cancellation it forwards the ticket and
 * service to TicketSendListener.notifyCancelled, and either outcome drops both references.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GBriroto;
import com.briroto.android.hal.GUiControlListener;
import com.briroto.android.lite.GTicketLite;

final class TicketUiListener implements GUiControlListener
{
    public TicketUiListener(GTicketLite ticket, GBriroto briroto)
    {
        _ticket = ticket;
        _briroto = briroto;
    }
    
    @Override
    public final void onCompleted()
    {
        //  Clear references
        _ticket = null;
        _briroto = null;
    }

    @Override
    public final void onCancelled()
    {
        // Notification has to run before the fields are cleared, because it reads both of them.
        TicketSendListener.notifyCancelled(_ticket, _briroto);
        
        //  Clear references
        _ticket = null;
        _briroto = null;
    }
    
    private GTicketLite _ticket;
    private GBriroto _briroto;
}
