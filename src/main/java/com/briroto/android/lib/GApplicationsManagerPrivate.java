/*
 * Internal side of the applications manager, also a GEventSink: it installs and checks
 * applications, sends a ticket with an invite, builds a GPerson from a GInvitePrivate, and runs
 * between start and stop.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GApplication;
import com.briroto.android.api.GApplicationsManager;
import com.briroto.android.api.GEventSink;
import com.briroto.android.api.GInvite;
import com.briroto.android.api.GTicket;

public interface GApplicationsManagerPrivate extends GApplicationsManager, GEventSink
{
    GPerson createApplicationPerson(GInvitePrivate invite);
    boolean install(GApplication app);
    boolean isInstalled(GApplication app);
    boolean send(GTicket ticket, GInvite invite);
    void start(GBrirotoPrivate briroto);
    void stop();
}
