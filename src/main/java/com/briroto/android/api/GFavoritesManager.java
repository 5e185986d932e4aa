/*
 * Gives the favourite tickets as a GArray.
 */
package com.briroto.android.api;

import com.briroto.android.core.GArray;

public interface GFavoritesManager
{
    GArray<GTicket> getFavorites();
}
