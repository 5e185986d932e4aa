package com.rentatec.nk.iface;

/**
 * Base of the kernel listeners. synchronize returns true to have the event queued for the notifier instead of fired at once.
 */
public interface NK_IListenerBase {

    public boolean synchronize(int handle);
}
