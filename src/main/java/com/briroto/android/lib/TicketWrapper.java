/*
 * Adapts a GTicket to the lite ticket interface. It either wraps a given ticket or creates one
 * through BrirotoFactory, and most accessors pass straight through to it. Invites are exposed
 * through a ConvertingArray built on first use, which calls back into convert. convert caches one
 * InviteLiteAdapter per invite in liteLookup, so the same invite always yields the same lite
 * object. modify opens the modify wizard only for a ticket in state 16 whose Briroto is started.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GInvite;
import com.briroto.android.api.GPlace;
import com.briroto.android.api.GTicket;
import com.briroto.android.api.BrirotoFactory;
import com.briroto.android.core.GArray;
import com.briroto.android.hal.ControlsFactory;
import com.briroto.android.hal.GHashtable;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lite.GInviteLite;

final class TicketWrapper implements TicketLiteAdapter
{
    private GTicket ticket;
    /**
     * Maps each invite to its lite adapter, so repeated conversion returns the same object.
     */
    private GHashtable<GInvite, GInviteLite> liteLookup;
    /**
     * Built lazily by getInvites and then reused.
     */
    private GArray<GInviteLite> invitesCache;

    public TicketWrapper(GTicket obj)
    {
        this.ticket = obj;
        this.liteLookup = new GHashtable<GInvite, GInviteLite>();
    }

    public TicketWrapper(int mode, String message, GPlace destination)
    {
        this.ticket = BrirotoFactory.createTicket(mode, message, destination);
        this.liteLookup = new GHashtable<GInvite, GInviteLite>();
    }

    // TicketLiteAdapter
    @Override
    public final GTicket getTicket()
    {
        return this.ticket;
    }

    public final long getStartTime()
    {
        return this.ticket.getStartTime();
    }

    public final long getExpireTime()
    {
        return this.ticket.getExpireTime();
    }

    public final String getMessage()
    {
        return this.ticket.getMessage();
    }

    public final GPlace getDestination()
    {
        return this.ticket.getDestination();
    }

    public final void add15Minutes()
    {
        // 900000 ms is 15 × 60 × 1000, fifteen minutes.
        this.ticket.extend(900000);
    }

    public final boolean modify(int id)
    {
        // Show the wizard only for a ticket in state 16
        if (16 == this.ticket.getState()) {
            // The cast assumes the wrapped ticket is a GTicketPrivate.
            GBrirotoPrivate briroto = ((GTicketPrivate)this.ticket).getBriroto();
            // A started Briroto is also required; otherwise nothing is shown and false is
            // returned.
            if ((briroto != null) && briroto.isStarted()) {
                // Show wizard with a listener
                TicketUiListener listener = new TicketUiListener(Helpers.wrapThis(this), briroto);
                return ControlsFactory.showModifyWizard(briroto, this.ticket, id, listener);
            }
        }
        return false;
    }

    public final void expire()
    {
        this.ticket.modify(0, null, null);
    }

    public final boolean addInvite(int type, String name, String address)
    {
        // Types 2 and 3 need a non-empty address. Type 6 accepts any address, including an empty
        // one. Every other type returns false before an invite is created.
        switch (type) {
            case 2:
                if (Helpers.isEmpty(address)) return false;
                break;

            case 3:
                if (Helpers.isEmpty(address)) return false;
                break;

            case 6:
                break;

            default:
                return false;
        }

        GInvite invite = BrirotoFactory.createInvite(type, name, address);
        // If the factory returns null, the result is false and the ticket is not touched.
        return (invite != null) ? this.ticket.addInvite(invite) : false;
    }

    public final GArray<GInviteLite> getInvites()
    {
        if (this.invitesCache == null) {
            // The converting view wraps the invites array returned by the ticket on the first
            // call, and later calls return the same view.
            this.invitesCache = new ConvertingArray<GInvite, GInviteLite>(this.ticket.getInvites(), Helpers.wrapThis(this));
        }
        return this.invitesCache;
    }

    /**
     * @see TicketLiteAdapter#convert
     */
    @Override
    public GInviteLite convert(GInvite invite)
    {
        GInviteLite liteInvite = this.liteLookup.get(invite);
        // For example, converting invite A twice creates one adapter on the first call and returns
        // that same adapter on the second. The lookup depends on the invite's equals and hashCode.
        if (liteInvite == null) {
            liteInvite = new InviteLiteAdapter(invite);
            this.liteLookup.put(invite, liteInvite);
        }
        return liteInvite;
    }
}
