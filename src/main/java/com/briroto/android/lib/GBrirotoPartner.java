/*
 * Exposes a GImageCache to whoever holds a partner reference.
 */
package com.briroto.android.lib;

public interface GBrirotoPartner
{
    GImageCache getImageCache();
}
