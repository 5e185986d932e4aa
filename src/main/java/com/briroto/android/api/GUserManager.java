package com.briroto.android.api;

import com.briroto.android.api.*;
import com.briroto.android.core.*;
import com.briroto.android.hal.*;
import com.briroto.android.lib.*;
import com.briroto.android.lib.json.*;
import com.briroto.android.lite.*;
import java.util.Enumeration;
import java.util.Iterator;

public interface GUserManager
{
    Enumeration<GUser> getTracking();
    GArray<GUser> getStandaloneUsers();
    GArray<GUser> getUsers();
    GTicket findTicketByInviteCode(String code);
    GUser findUserByUserId(String id);
    GUser getSelf();
    boolean anyActiveTracked();
    int getUserTrackingMode();
    int startTracking(GUser user);
    int stopTracking(GUser user);
    void startTrackingAll();
    void stopTrackingAll(boolean force);
}
