/*
 * Watches regions using the fixes it is fed.
 */
package com.briroto.android.core;

public interface GProximityProvider
{
    /**
     * detachRegions hands back the regions as a GArray. startMonitoring takes one region or many.
     */
    GArray<GRegion> detachRegions();
    void locationChanged(GLocation location);
    void setProximityListener(GProximityListener listener);
    void startMonitoring(GRegion region);
    void stopMonitoring(GRegion region);
    void startMonitoring(GArray<GRegion> regions);
}
