package com.rentatec.navigator_select.hmi.gear;

import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAgent;

/**
 * The companion service of the Galaxy Gear watch; it remembers the watch found and whether the
 * app has been started (e.g. from the widget), which the watch shows.
 */
public class GalaxyGearService extends SAAgent {

    public static boolean isApplicationStarted = false;

    private SAPeerAgent peerAgent;

    @Override
    protected void onFindPeerAgentResponse(SAPeerAgent peerAgent, int result) {
        this.peerAgent = result == 0 ? peerAgent : null;
    }
}
