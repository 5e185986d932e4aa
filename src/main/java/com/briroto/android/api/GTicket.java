/*
 * A shared ticket that is both an event sink and a GCommon value. It has invites, a destination, a
 * track, an owner and a state.
 */
package com.briroto.android.api;

import com.briroto.android.core.GArray;
import com.briroto.android.core.GCommon;

public interface GTicket extends GEventSink, GCommon
{
    GArray<GInvite> getInvites();
    GPlace getDestination();
    GTrack getTrack();
    GUser getUser();
    String getCode();
    String getId();
    String getMessage();
    /**
     * canAddInvite lets a caller test an invite before calling addInvite.
     */
    boolean addInvite(GInvite invite);
    boolean canAddInvite(GInvite invite);
    /**
     * expire, extend and modify each report success as a boolean.
     */
    boolean expire();
    boolean extend(int duration);
    boolean isActive();
    boolean isCompleted();
    boolean isEqual(GCommon obj);
    boolean isMine();
    boolean isSibling();
    boolean isVisible();
    /**
     * modify changes duration, message and destination in a single call.
     */
    boolean modify(int duration, String message, GPlace destination);
    int getDuration();
    int getState();
    long getExpireTime();
    long getStartTime();
    /**
     * The return type is narrowed to GTicket, so a copy needs no cast.
     */
    GTicket clone();
}
