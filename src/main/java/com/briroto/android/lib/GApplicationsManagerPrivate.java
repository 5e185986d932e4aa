package com.briroto.android.lib;

import com.briroto.android.api.*;
import com.briroto.android.core.*;
import com.briroto.android.hal.*;
import com.briroto.android.lib.*;
import com.briroto.android.lib.json.*;
import com.briroto.android.lite.*;
import java.util.Enumeration;
import java.util.Iterator;

public interface GApplicationsManagerPrivate extends GApplicationsManager
{
    Enumeration<Long> getContextKeys();
    GArray<GApplication> getApplications();
    GArray<GEventListener> getListeners();
    GPerson createApplicationPerson(GInvitePrivate invite);
    Object getContext(long id);
    boolean addListener(GEventListener listener);
    boolean canInstall(GApplication app);
    boolean hasContext(long id);
    boolean install(GApplication app);
    boolean isInstalled(GApplication app);
    boolean removeListener(GEventListener listener);
    boolean send(GTicket ticket, GInvite invite);
    void associateContext(long id, Object context);
    void clearContext(long id);
    void deriveContext(GEventSink sink);
    void eventsOccurred(GBriroto briroto, int type, int code, Object extra);
    void start(GBrirotoPrivate briroto);
    void stop();
}
