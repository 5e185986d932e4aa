package com.briroto.android.api;

import com.briroto.android.api.*;
import com.briroto.android.core.*;
import com.briroto.android.hal.*;
import com.briroto.android.lib.*;
import com.briroto.android.lib.json.*;
import com.briroto.android.lite.*;
import java.util.Enumeration;
import java.util.Iterator;

public interface GUser extends GEventSink
{
    GArray<GTicket> getTickets();
    GImage getAvatar();
    GLocation getLocation();
    GTicket getActive();
    String getId();
    String getNickname();
    boolean isSelf();
    boolean setAvatar(GDrawable drawable_);
    boolean setNickname(String nickname_);
    boolean stopWatching();
}
