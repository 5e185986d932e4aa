/*
 * Marker type for tickets passed to GBrirotoLite.sendTicket; it declares no methods.
 */
package com.briroto.android.lite;

public interface GTicketLite
{
}
