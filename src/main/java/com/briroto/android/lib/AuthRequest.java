package com.briroto.android.lib;

/**
 * Batch job sent to the authentication url.
 */
final class AuthRequest extends ApiBatchJob {

    /**
     * Construct the auth request batch job
     * @param briroto briroto instance this job being handled by
     * @param request batch of endpoints being sent
     */
    public AuthRequest(GBrirotoPrivate briroto, BatchRequest request) 
    {
        super(briroto, request);
        // Auth batches post to the server's auth URL.
        baseUrl = briroto.getServerPost().getAuthUrl();

        // setup back off policy
        _backOffPolicy.setMultiplier(2.5);
    }
}
