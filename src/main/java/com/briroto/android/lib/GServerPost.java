package com.briroto.android.lib;

import com.briroto.android.core.GLocation;
import com.briroto.android.core.GPrimitive;

/**
 * Server posting contract: it queues locations and API endpoints, posts them on demand or on a
 * schedule at a rate, and tracks authentication, SSL, offline mode and the last post time.
 */
public interface GServerPost
{
    String getAccessToken();
    String getAuthUrl();
    String getBaseUrl();
    String getUserAgent();
    boolean areLocationsPartiallyUploaded();
    /**
     * Takes an int atTime with the endpoint and returns whether the cancel applied.
     */
    boolean cancelEndpoint(GApiEndpoint endpoint, int atTime);
    boolean haveDataToPost();
    boolean haveLocationsToPost();
    boolean isPosting();
    boolean isSslEnabled();
    boolean removeEndpoint(GApiEndpoint endpoint);
    int getAuthState();
    int getPendingLocationsCount();
    int getPostRate();
    long getLastPostTime();
    /**
     * Each location is queued with the current time passed by the caller.
     */
    void addLocation(long curTime, GLocation location);
    void authenticate();
    void doPost();
    void doPost(int rate);
    void enableSsl(boolean enable);
    void invokeEndpoint(GApiEndpoint endpoint, boolean schedule);
    /**
     * Adds a skipCombine flag ahead of schedule.
     */
    void invokeEndpoint(GApiEndpoint endpoint, boolean skipCombine, boolean schedule);
    void rememberEvents(int events);
    void schedulePost();
    void sendEvents();
    void setActive(boolean active);
    void setOfflineMode(boolean offline);
    void setServerPostRate(int msecs);
    /**
     * The only method here that takes a GPrimitive of settings besides the host.
     */
    void start(GBrirotoPrivate briroto, GPrimitive settings);
    void stop();
}
