/*
 * Handoff provider whose name and id are the ticket values from HandoffConstants; all other
 * behavior comes from ForceableHandoffProvider.
 */
package com.briroto.android.lib;

final class TicketHandoffProvider extends ForceableHandoffProvider
{
    @Override
    public final String getProviderName()
    {
        return HandoffConstants.TICKET_HANDOFF_PROVIDER();
    }

    public final String getProviderId()
    {
        return HandoffConstants.TICKET_HANDOFF_PROVIDER_ID();
    }
}
