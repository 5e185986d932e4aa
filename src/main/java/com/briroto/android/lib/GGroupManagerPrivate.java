/*
 * Internal group manager that also listens for events. Groups are kept as active and pending,
 * looked up by group id, and pending requests can be accepted or discarded. Tracking starts and
 * stops per group or for all, and names are checked by validateGroupName with an int result and by
 * isValidGroup with a boolean.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GGroup;
import com.briroto.android.api.GGroupManager;

public interface GGroupManagerPrivate extends GGroupManager, GEventListener
{
    GGroup createGroup(String name);
    GGroup findGroupByGroupId(String groupId);
    GGroup findPendingGroupByGroupId(String groupId);
    boolean acceptRequest(GGroup group);
    boolean anyActive();
    boolean discardRequest(GGroup group);
    boolean isSynced();
    boolean isTracking(GGroup group);
    boolean isValidGroup(String group);
    /**
     * Returns an int like stopTracking, while the GGroupPrivate methods of the same names return
     * nothing and take a mode.
     */
    int startTracking(GGroup group);
    int stopTracking(GGroup group);
    int validateGroupName(String group);
    void addGroup(GGroupPrivate group);
    void addPendingGroup(GGroupPrivate group);
    void checkServerSyncComplete();
    void createInvite(GGroupPrivate group, GInvitePrivate invite);
    void groupEvents(GGroupPrivate group);
    void leaveGroup(GGroupPrivate group);
    void removeGroup(GGroupPrivate group);
    void start(GBrirotoPrivate briroto);
    void startTrackingAll();
    void stop();
    /**
     * The untilStopped flag is the only input, while startTrackingAll takes none.
     */
    void stopTrackingAll(boolean untilStopped);
    void viewGroup(GGroupPrivate group);
}
