package com.briroto.android.lib;

import com.briroto.android.api.*;
import com.briroto.android.core.*;
import com.briroto.android.hal.*;
import com.briroto.android.lib.*;
import com.briroto.android.lib.json.*;
import com.briroto.android.lite.*;
import java.util.Enumeration;
import java.util.Iterator;

public interface GContactsManager
{
    GPersonList getPersonList(String filter, int contactsMask);
    void abort(GPersonList list);
    void addProvider(GContactsProvider provider);
    void clear();
    void clearLookup();
    void clearSearch();
    void findPeopleForInvites(GArray<GInvite> invites, GEvent callback);
    void refresh();
    void setActive(boolean active);
    void start(GBriroto briroto);
    void stop();
}
