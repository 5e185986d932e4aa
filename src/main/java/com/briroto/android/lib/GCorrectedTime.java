package com.briroto.android.lib;

import com.briroto.android.api.*;
import com.briroto.android.core.*;
import com.briroto.android.hal.*;
import com.briroto.android.lib.*;
import com.briroto.android.lib.json.*;
import com.briroto.android.lite.*;
import java.util.Enumeration;
import java.util.Iterator;

public interface GCorrectedTime
{
    boolean isBiasSet();
    int getStateChangesCount();
    long getInvitesLastRefresh(boolean by_next_since);
    long getInvitesLastSince();
    long getLastServerTime();
    long getLastStateChangeTime();
    long getPlatformStartTime();
    long getTime();
    long getTime(long local_time);
    void flushBiasSetFlag();
    void setInvitesLastRefresh(long value);
    void setInvitesLastSince(long value);
    void setServerTime(long time);
    void stateChanged();
}
