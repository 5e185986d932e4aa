/*
 * Keeps GExtension instances: adds, enables or disables them, takes activated and deactivated
 * notices, and sets a brand and an active flag.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GBriroto;
import com.briroto.android.core.GArray;

public interface GExtensionManager
{
    GArray<GExtension> getExtensions();
    void activated(GExtension extension);
    void add(GExtension extension);
    void deactivated(GExtension extension);
    void enable(GExtension extension, boolean enable);
    void setActive(boolean active);
    void setBrand(String brand);
    void start(GBriroto briroto);
    void stop();
}
