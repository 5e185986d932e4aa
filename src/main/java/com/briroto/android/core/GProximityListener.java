/*
 * Told when a monitored region is entered or left.
 */
package com.briroto.android.core;

public interface GProximityListener
{
    void regionEntered(GRegion region);
    void regionLeft(GRegion region);
}
