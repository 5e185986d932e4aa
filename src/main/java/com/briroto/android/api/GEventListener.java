/*
 * Receives SDK events as a type, a sub-type and an untyped object.
 */
package com.briroto.android.api;

public interface GEventListener
{
    void eventsOccurred(GBriroto briroto, int type, int subType, Object obj);
}
