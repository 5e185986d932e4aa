// Stand-in for the Samsung Accessory SDK: a connection to the accessory framework.
package com.samsung.accessory.api;

final class FrameworkProxy {

    private final long connectionId;
    private final ISAFrameworkManager frameworkManager;

    FrameworkProxy(long connectionId, ISAFrameworkManager frameworkManager) {
        this.connectionId = connectionId;
        this.frameworkManager = frameworkManager;
    }

    ISAFrameworkManager getFrameworkManager() {
        return frameworkManager;
    }

    long getConnectionId() {
        return connectionId;
    }
}
