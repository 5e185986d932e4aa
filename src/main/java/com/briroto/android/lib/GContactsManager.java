package com.briroto.android.lib;

import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GInvite;
import com.briroto.android.core.GArray;
import com.briroto.android.hal.GContactsProvider;

/**
 * Contacts manager that takes GContactsProvider instances and returns a GPersonList for a filter
 * string and an int contacts mask. It also clears its lookup and search state and runs between
 * start and stop.
 */
public interface GContactsManager
{
    GPersonList getPersonList(String filter, int contactsMask);
    void abort(GPersonList list);
    void addProvider(GContactsProvider provider);
    void clear();
    void clearLookup();
    void clearSearch();
    /**
     * The callback is a GEvent, whose one method, send, takes a GBriroto host.
     */
    void findPeopleForInvites(GArray<GInvite> invites, GEvent callback);
    void refresh();
    void setActive(boolean active);
    void start(GBriroto briroto);
    void stop();
}
