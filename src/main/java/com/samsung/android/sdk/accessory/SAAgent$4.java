/*
 * Receives find and peer-update callbacks from SAAdapter for one SAAgent and turns them into that
 * agent's onFindPeerAgentResponse and onPeerAgentUpdated calls. Find results are posted to the
 * agent's mainHandler. Peer updates are delivered directly on whatever thread invokes the
 * callback.
 */
package com.samsung.android.sdk.accessory;

import com.samsung.accessory.api.SAAdapter;

import java.util.List;

final class SAAgent$4 implements SAAdapter.CapexCallback {
    /**
     * Agent whose mainHandler and response methods these callbacks use. It is set once, in the
     * constructor.
     */
    final SAAgent saAgent;

    SAAgent$4(SAAgent agent) {
        saAgent = agent;
    }

    @Override
    public final void onCapexComplete(final int result, final List<SAPeerAgent> peers) {
        // When mainHandler is null the find result is dropped and onFindPeerAgentResponse is never
        // called.
        if (saAgent.mainHandler != null) {
            saAgent.mainHandler.post(new Runnable() {
                private SAAgent$4 listener;

                {
                    // Captures the enclosing callback so that run can reach saAgent after it has
                    // been posted.
                    this.listener = SAAgent$4.this;
                }

                @Override
                public final void run() {
                    SAAgent.access$3600(this.listener.saAgent);
                    // Result 0 means success, and each peer gets its own response with code 0, so
                    // two peers give two calls and an empty list gives none. Any other result
                    // gives one call with a null peer and that result.
                    if (result == 0) {
                        for (SAPeerAgent peerAgent : peers) {
                            String tag = SAAgent.TAG;
                            new StringBuilder("onFindPeerAgentResponse : PEER_AGENT_FOUND for service ").append(getClass().getSimpleName());
                            this.listener.saAgent.onFindPeerAgentResponse(peerAgent, 0);
                        }
                        return;
                    }
                    String tag = SAAgent.TAG;
                    this.listener.saAgent.onFindPeerAgentResponse(null, result);
                }
            });
        }
    }

    @Override
    public final void onPeersUpdated(int i, List<SAPeerAgent> list) {
        String tag;
        // Only codes 1 and 2 are forwarded, on the calling thread rather than via mainHandler; other
        // codes are ignored.
        if (i == 1) {
            for (SAPeerAgent peerAgent : list) {
                tag = SAAgent.TAG;
                new StringBuilder("onPeerAgentUpdated : PEER_AGENT_AVAILABLE for service ").append(getClass().getSimpleName());
                this.saAgent.onPeerAgentUpdated(peerAgent, 1);
            }
        } else if (i == 2) {
            for (SAPeerAgent peerAgent2 : list) {
                tag = SAAgent.TAG;
                new StringBuilder("onPeerAgentUpdated : PEER_AGENT_UNAVAILABLE for service ").append(getClass().getSimpleName());
                this.saAgent.onPeerAgentUpdated(peerAgent2, 2);
            }
        }
    }
}
