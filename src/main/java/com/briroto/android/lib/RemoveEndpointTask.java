/*
 * Defers removal of one endpoint: when run, it passes the endpoint captured at construction to the
 * GServerPost's removeEndpoint().
 */
package com.briroto.android.lib;

final class RemoveEndpointTask implements Runnable {

    public RemoveEndpointTask(GServerPost manager, GApiEndpoint endpoint)
    {
        m_postManager = manager;
        m_endpoint = endpoint;
    }

    @Override
    public final void run()
    {
        m_postManager.removeEndpoint(m_endpoint);
    }

    private GServerPost m_postManager;
    private GApiEndpoint   m_endpoint;
}
