package com.briroto.android.api;

import com.briroto.android.api.*;
import com.briroto.android.core.*;
import com.briroto.android.hal.*;
import com.briroto.android.lib.*;
import com.briroto.android.lib.json.*;
import com.briroto.android.lite.*;
import java.util.Enumeration;
import java.util.Iterator;

public interface GConfig extends GEventSink
{
    GPrimitive getContents();
    GPrimitive getDirectionsProvider();
    boolean isPublicGroupAutoWatched();
    boolean isSharingSpeed();
    int getExpireOnArrival();
    int getMaximumNicknameLength();
    int getMaximumTicketDuration();
    int getPostRatePeriod();
    long getInviteLifetime();
    long getTrackTrimLength();
    void allowSpeedSharing(boolean allow);
}
