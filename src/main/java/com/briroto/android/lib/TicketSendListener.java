package com.briroto.android.lib;

import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GTicket;
import com.briroto.android.hal.GUiControlListener;
import com.briroto.android.lite.GBrirotoLite;
import com.briroto.android.lite.GTicketLite;

/**
 * This class listens to UI control callbacks and notifies the controller
 */
final class TicketSendListener implements GUiControlListener {
    /**
     * lite
     */
    private GTicketLite lite;

    /**
     * briroto
     */
    private GBriroto briroto;

    /**
     * Generated ticket
     */
    private GTicket ticket;

    /**
     * Constructor
     */
    public TicketSendListener(GTicketLite lite, GBriroto briroto, GTicket ticket) {
        this.lite = lite;
        this.briroto = briroto;
        this.ticket = ticket;
    }

    @Override
    public final void onCompleted() {
        // The context is attached before sending. notifyCancelled reads the owner from the briroto
        // object under this same key.
        ticket.associateContext(281474976714753L, lite);
        // If the send is refused, the key is cleared so the ticket holds no reference to the lite
        // object.
        if (!briroto.sendTicket(ticket)) {
            //  Clear the reference.
            ticket.clearContext(281474976714753L);
        }

        //  Release references.
        lite    = null;
        // After either callback both references are null. A later onCancelled then passes null,
        // and nothing is notified.
        briroto = null;
    }

    @Override
    public final void onCancelled() {
        notifyCancelled(lite, briroto);

        //  Release references.
        lite    = null;
        briroto = null;
    }

    public static void notifyCancelled(GTicketLite lite, GBriroto briroto) {
        // No event is sent when briroto is null or has no owner stored under the key.
        if (null != briroto) {
            GBrirotoLite owner = (GBrirotoLite)briroto.getContext(281474976714753L);

            if (null != owner) {
                //  Call the controller directly
                owner.eventsOccurred(owner, 1024, lite, null);
            }
        }
    }
}
