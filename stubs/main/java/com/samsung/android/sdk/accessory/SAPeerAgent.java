// Stand-in for the Samsung Accessory SDK: a service found on a connected accessory.
package com.samsung.android.sdk.accessory;

public final class SAPeerAgent {

    private final String peerId;
    private final long accessoryId;
    private final String appName;
    private final String serviceName;
    private final String serviceVersion;

    public SAPeerAgent(String peerId, long accessoryId, String appName, String serviceName, String serviceVersion) {
        this.peerId = peerId;
        this.accessoryId = accessoryId;
        this.appName = appName;
        this.serviceName = serviceName;
        this.serviceVersion = serviceVersion;
    }

    public String getPeerId() {
        return peerId;
    }

    public long getAccessoryId() {
        return accessoryId;
    }
}
