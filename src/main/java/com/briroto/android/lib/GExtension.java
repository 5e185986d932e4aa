/*
 * Pluggable extension with a name and a brand, started with a host and a GExtensionListener.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GBriroto;

public interface GExtension
{
    void start(GBriroto briroto, GExtensionListener listener);
    void stop();
    void setActive(boolean active);
    String getName();
    String getBrand();
}
