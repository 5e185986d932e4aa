package com.briroto.android.lib;

import com.briroto.android.api.GApplication;
import com.briroto.android.api.GApplicationsManager;
import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GEventSink;
import com.briroto.android.api.GInvite;
import com.briroto.android.api.GTicket;
import com.briroto.android.core.GArray;

import java.util.Enumeration;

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
