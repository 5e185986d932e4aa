/*
 * A user who is an event sink, with tickets, an avatar, a location and a nickname.
 */
package com.briroto.android.api;

import com.briroto.android.core.GArray;
import com.briroto.android.core.GDrawable;
import com.briroto.android.core.GLocation;

public interface GUser extends GEventSink
{
    GArray<GTicket> getTickets();
    GImage getAvatar();
    GLocation getLocation();
    /**
     * getActive returns a single ticket, while getTickets returns them all.
     */
    GTicket getActive();
    String getId();
    String getNickname();
    boolean isSelf();
    /**
     * Setting the avatar or the nickname reports success as a boolean.
     */
    boolean setAvatar(GDrawable drawable_);
    boolean setNickname(String nickname_);
    boolean stopWatching();
}
