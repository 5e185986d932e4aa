/*
 * Clock contract built around server time: setServerTime feeds it, isBiasSet and flushBiasSetFlag
 * track a bias flag, and getTime can convert a given local time. It also stores invite refresh
 * marks and counts state changes.
 */
package com.briroto.android.lib;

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
