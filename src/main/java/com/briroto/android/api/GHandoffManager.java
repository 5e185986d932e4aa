/*
 * Receives SDK events and gives access to the handoff provider.
 */
package com.briroto.android.api;

public interface GHandoffManager
{
    void eventsOccurred(GBriroto briroto, int eventType, int mask, Object object);
    GHandoffProvider getHandoffProvider();
}
