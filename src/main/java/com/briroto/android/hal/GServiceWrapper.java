/*
 * Starts and stops the background service around a running SDK and sets whether it is active.
 */
package com.briroto.android.hal;

import com.briroto.android.api.GBriroto;

public interface GServiceWrapper
{
    void setActive(boolean active);
    void start(GBriroto briroto);
    void stop();
}
