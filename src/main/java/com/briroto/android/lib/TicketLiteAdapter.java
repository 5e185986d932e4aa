/*
 * A lite ticket that also converts invites to lite invites and exposes its underlying ticket.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GInvite;
import com.briroto.android.api.GTicket;
import com.briroto.android.lite.GInviteLite;
import com.briroto.android.lite.GTicketLite;

interface TicketLiteAdapter extends Converter<GInvite, GInviteLite>, GTicketLite
{
    GTicket getTicket();
}
