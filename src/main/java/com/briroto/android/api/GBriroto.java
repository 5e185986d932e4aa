/*
 * The SDK's root object. It hands out the battery, config, handler, history, network and user
 * managers and has start and stop.
 */
package com.briroto.android.api;

import com.briroto.android.core.GHandler;

public interface GBriroto
{
    GBatteryManager getBatteryManager();
    GConfig getConfig();
    GHandler getHandler();
    GHistoryManager getHistoryManager();
    GNetworkManager getNetworkManager();
    GUserManager getUserManager();
    /**
     * These listener and context methods match GEventSink's, although GBriroto does not extend
     * that interface.
     */
    Object getContext(long key);
    boolean addListener(GEventListener listener);
    boolean isActive();
    /**
     * There are two separate states here: isStarted and isActive.
     */
    boolean isStarted();
    boolean removeListener(GEventListener listener);
    boolean sendTicket(GTicket ticket);
    long getTime();
    void associateContext(long key, Object context);
    void clearContext(long key);
    void setBrand(String name);
    void start();
    void stop();
}
