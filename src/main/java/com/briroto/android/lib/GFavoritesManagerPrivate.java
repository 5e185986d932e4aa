package com.briroto.android.lib;

import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GEventSink;
import com.briroto.android.api.GFavoritesManager;
import com.briroto.android.api.GTicket;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.GContextHolder;

import java.util.Enumeration;

public interface GFavoritesManagerPrivate extends GFavoritesManager, GEventListener
{
    Enumeration<Long> getContextKeys();
    GArray<GEventListener> getListeners();
    GTicket findMatch(GTicket ticket);
    GTicket getDraft();
    Object getContext(long key);
    boolean addListener(GEventListener listener);
    boolean hasContext(long key);
    boolean hasFavorite(GTicket ticket);
    boolean removeListener(GEventListener listener);
    void addFavorite(GTicket ticket);
    void associateContext(long key, Object context);
    void checkFavoritesVersion(String version);
    void clearContext(long key);
    void deriveContext(GEventSink sink);
    void eventsOccurred(GBriroto briroto, int type, int code, Object extra);
    void load(GContextHolder ctx, String path);
    void moveFavorite(int from, int to);
    void removeFavorite(int index);
    void setDraft(GTicket ticket);
    void start(GBriroto briroto);
    void stop();
    void updateFavorite(GTicket ticket, int index);
    void updateFavorites(GPrimitive commands, String version, long index);
    void removeFavorite(GTicket ticket);
}
