/*
 * Receives a GBrirotoLite's events as a type code with two payload objects.
 */
package com.briroto.android.lite;

public interface GListenerLite
{
    void eventsOccurred(GBrirotoLite briroto, int type, Object event1, Object event2);
}
