package com.rentatec.nk.iface;

/**
 * Told when the kernel feeds its watchdog.
 */
public interface NK_IDiagnosticsListener extends NK_IListenerBase {

    public void feedWatchdog();
}
