/*
 * SDK settings, mostly read-only limits and flags, plus a raw contents value; allowSpeedSharing is
 * the one setter.
 */
package com.briroto.android.api;

import com.briroto.android.core.GPrimitive;

public interface GConfig extends GEventSink
{
    /**
     * Both the full contents and the directions provider come back as untyped GPrimitive values.
     */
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
