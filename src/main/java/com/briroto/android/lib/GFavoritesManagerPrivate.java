/*
 * Internal favorites manager that is both a listener and a sink of events. Favorites are tickets,
 * so adding, moving, updating and removing work either by index or by ticket. It also holds a
 * draft ticket and a versioned load and update path.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GEventSink;
import com.briroto.android.api.GFavoritesManager;
import com.briroto.android.api.GTicket;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.GContextHolder;

public interface GFavoritesManagerPrivate extends GFavoritesManager, GEventListener, GEventSink
{
    GTicket findMatch(GTicket ticket);
    GTicket getDraft();
    boolean hasFavorite(GTicket ticket);
    void addFavorite(GTicket ticket);
    void checkFavoritesVersion(String version);
    void load(GContextHolder ctx, String path);
    /**
     * Both positions are indexes into the same favorites order that removeFavorite(int) and
     * updateFavorite use.
     */
    void moveFavorite(int from, int to);
    void removeFavorite(int index);
    void setDraft(GTicket ticket);
    void start(GBriroto briroto);
    void stop();
    void updateFavorite(GTicket ticket, int index);
    /**
     * Takes commands as a GPrimitive with a version string and a long index, the version being the
     * same kind of string checkFavoritesVersion takes.
     */
    void updateFavorites(GPrimitive commands, String version, long index);
    void removeFavorite(GTicket ticket);
}
