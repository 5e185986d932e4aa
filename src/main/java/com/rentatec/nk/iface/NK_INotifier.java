/*
 * Runs queued listener events, either one by its id or all at once.
 */
package com.rentatec.nk.iface;

public interface NK_INotifier extends NK_IObject {

    public boolean processEvent(int eventId);

    public void processAllEvents();
}
