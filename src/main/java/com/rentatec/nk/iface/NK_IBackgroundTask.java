/*
 * Handle to background work that can be aborted, or awaited with or without a timeout.
 */
package com.rentatec.nk.iface;

public interface NK_IBackgroundTask extends NK_IObject {

    public boolean abort();

    public boolean waitForCompletion();

    public boolean waitForCompletion(int timeout);
}
