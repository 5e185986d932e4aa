// Stand-in for the Samsung Accessory SDK: makes the peer agents of the services found on an accessory.
package com.samsung.accessory.api;

import com.samsung.android.sdk.accessory.SAPeerAgent;

final class PeerAgentFactory {

    private static final PeerAgentFactory instance = new PeerAgentFactory();

    static PeerAgentFactory getInstance() {
        return instance;
    }

    SAPeerAgent createPeerAgent(String agentId, SAAccessory accessory, String appName, String serviceName, String serviceVersion) {
        return new SAPeerAgent(agentId, accessory.getDeviceId());
    }

    long getDeviceId(SAPeerAgent peerAgent) {
        return peerAgent.getAccessoryId();
    }
}
