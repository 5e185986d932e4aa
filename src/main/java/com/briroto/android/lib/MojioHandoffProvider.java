package com.briroto.android.lib;

/**
 *  Handoff provider for Mojio.
 */
final class MojioHandoffProvider extends ForceableHandoffProvider
{
    public MojioHandoffProvider()
    {
    }

    // ForceableHandoffProvider interface
    /**
     * Gets the provider name as that used by the ticket.
     */
    @Override
    public final String getProviderName()
    {
        return HandoffConstants.MOJIO_PROVIDER_ID();
    }
    
    /**
     * Gets the provider id used in operations.
     */
    @Override
    public final String getProviderId()
    {
        return HandoffConstants.MOJIO_PROVIDER_ID();
    }
}
