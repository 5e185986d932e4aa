package com.briroto.android.lib;

import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GEventSink;
import com.briroto.android.api.GGroup;
import com.briroto.android.api.GGroupManager;
import com.briroto.android.core.GArray;

import java.util.Enumeration;

public interface GGroupManagerPrivate extends GGroupManager, GEventListener
{
    Enumeration<Long> getContextKeys();
    GArray<GEventListener> getListeners();
    GGroup createGroup(String name);
    GGroup findGroupByGroupId(String groupId);
    GGroup findPendingGroupByGroupId(String groupId);
    Object getContext(long key);
    boolean acceptRequest(GGroup group);
    boolean addListener(GEventListener listener);
    boolean anyActive();
    boolean discardRequest(GGroup group);
    boolean hasContext(long key);
    boolean isSynced();
    boolean isTracking(GGroup group);
    boolean isValidGroup(String group);
    boolean removeListener(GEventListener listener);
    int startTracking(GGroup group);
    int stopTracking(GGroup group);
    int validateGroupName(String group);
    void addGroup(GGroupPrivate group);
    void addPendingGroup(GGroupPrivate group);
    void associateContext(long key, Object context);
    void checkServerSyncComplete();
    void clearContext(long key);
    void createInvite(GGroupPrivate group, GInvitePrivate invite);
    void deriveContext(GEventSink derive);
    void eventsOccurred(GBriroto briroto, int eventId, int flags, Object object);
    void groupEvents(GGroupPrivate group);
    void leaveGroup(GGroupPrivate group);
    void removeGroup(GGroupPrivate group);
    void start(GBrirotoPrivate briroto);
    void startTrackingAll();
    void stop();
    void stopTrackingAll(boolean untilStopped);
    void viewGroup(GGroupPrivate group);
}
