/*
 * Contract for region monitoring back ends: start binds Briroto and a listener, then regions are
 * monitored or released until stop.
 */
package com.briroto.android.lib;

import com.briroto.android.core.GCommon;
import com.briroto.android.core.GProximityListener;
import com.briroto.android.core.GRegion;

/*package*/ interface ProximityMonitor extends GCommon
{
    void start(GBrirotoPrivate briroto, GProximityListener listener);
    void stop();

    void startMonitoring(GRegion region);
    void stopMonitoring(GRegion region);
}
