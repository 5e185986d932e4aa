// Stand-in for the Samsung Accessory SDK: a service found on a connected accessory.
package com.samsung.android.sdk.accessory;

public final class SAPeerAgent {

    private final String peerId;
    private final long accessoryId;

    public SAPeerAgent(String peerId, long accessoryId) {
        this.peerId = peerId;
        this.accessoryId = accessoryId;
    }

    public String getPeerId() {
        return peerId;
    }

    public long getAccessoryId() {
        return accessoryId;
    }
}
