/*
 * Re-evaluates whether location should run each time an event arrives whose code has bit 2 set,
 * casting the SDK object to its private interface.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GBriroto;

final class ConfigSharingListener implements GEventListener {

    @Override
    public final void eventsOccurred(GBriroto briroto, int group, int eventCode, Object instance) {
        if (0 != (eventCode & 2)) {
            // re-evaluate whether the location provider should run
            ((GBrirotoPrivate) briroto).startStopLocation();
        }
    }
}
