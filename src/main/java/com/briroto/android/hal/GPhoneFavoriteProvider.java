/*
 * Supplies the phone's favorite contacts and refreshes them on request or by force, between start
 * and stop, with a listener and a handler.
 */
package com.briroto.android.hal;

import com.briroto.android.core.GArray;
import com.briroto.android.core.GHandler;
import com.briroto.android.lib.GPhoneFavorite;

public interface GPhoneFavoriteProvider
{
    void start(GPhoneFavoriteListener listener, GHandler handler);
    void refresh(boolean force);
    GArray<GPhoneFavorite> getPhoneFavorites();
    void stop();
}
