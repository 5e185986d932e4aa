package com.briroto.android.lib;

import com.briroto.android.api.GHandoffProvider;
import com.briroto.android.core.GPrimitive;

/**
 * This is a provider data request which keeps retrying while the handoff
 * provider it was created for is still the active and enabled one.
 *
 * @package com.briroto.android.lib
 */
final class HandoffProviderJob extends ProviderDataRequest
{
    /**
     * Constructs new HandoffProviderJob object
     *
     * @param briroto       GBriroto associated with this job
     * @param ticket        Ticket the data belongs to
     * @param inviteToken   Invite token passed to the request
     * @param queryParams   Parameters to pass along with the request
     * @param providerId    Id of the handoff provider
     */
    public HandoffProviderJob(GBrirotoPrivate briroto, GTicketPrivate ticket, String inviteToken, GPrimitive queryParams, String providerId)
    {
        // initialize
        super(briroto, ticket, inviteToken, queryParams);

        // Store items
        _providerId = providerId;
    }

    /* ProviderDataRequest */
    public boolean shouldRetry(boolean priorFailure, int statusCode)
    {
        // Continue to try posting until the provider goes away
        boolean retry = false;
        // Retries only while Briroto is started and the current handoff provider has the same id
        // and is enabled. priorFailure and statusCode are ignored.
        if (_briroto.isStarted()) {
            GHandoffProvider provider = _briroto.getHandoffManager().getHandoffProvider();
            if ((provider != null) && provider.getProviderId().equals(_providerId)) {
                retry = provider.isEnabled();
            }
        }

        return retry;
    }

    private String _providerId;
}
