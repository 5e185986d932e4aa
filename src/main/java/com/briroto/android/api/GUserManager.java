/*
 * Finds users and controls which of them are tracked.
 */
package com.briroto.android.api;

import com.briroto.android.core.GArray;

import java.util.Enumeration;

public interface GUserManager
{
    /**
     * Tracked users come back as an Enumeration. Standalone users and all users come back as
     * GArray.
     */
    Enumeration<GUser> getTracking();
    GArray<GUser> getStandaloneUsers();
    GArray<GUser> getUsers();
    GTicket findTicketByInviteCode(String code);
    GUser findUserByUserId(String id);
    GUser getSelf();
    boolean anyActiveTracked();
    int getUserTrackingMode();
    /**
     * Starting or stopping tracking for one user returns an int code. The all-users forms return
     * nothing, and stopTrackingAll takes a force flag.
     */
    int startTracking(GUser user);
    int stopTracking(GUser user);
    void startTrackingAll();
    void stopTrackingAll(boolean force);
}
