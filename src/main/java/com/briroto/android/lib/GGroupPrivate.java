/*
 * Writable internal group, linked to a GBrirotoPrivate and encodable to a GPrimitive with flags.
 * Members are added, removed, cleared, found by user id and merged, and tracking is started and
 * stopped with a mode.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GGroup;
import com.briroto.android.api.GGroupMember;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.GVector;

public interface GGroupPrivate extends GGroup
{
    void addMember(GGroupMemberPrivate user);
    void clearMembers();
    void decode(GPrimitive coder);
    void encode(GPrimitive coder, int flags);
    GGroupMember findMemberByUserId(String userId);
    GBrirotoPrivate getBriroto();
    String getCode();
    long getEventsNext();
    String getName();
    boolean isPublic();
    /**
     * Merges from a whole incoming member object, while the overload below merges from an invite
     * code alone.
     */
    void mergeMember(GGroupMemberPrivate existingMember, GGroupMemberPrivate incomingMember);
    void mergeMember(GGroupMemberPrivate existingMember, String inviteCode);
    /**
     * Merges a whole GVector of incoming members in one call.
     */
    void mergeMembers(GVector<GGroupMemberPrivate> newMembers);
    void removeMember(GGroupMemberPrivate user);
    void setBriroto(GBrirotoPrivate briroto);
    void setCode(String code);
    /**
     * The events cursor is a long, read back with getEventsNext.
     */
    void setEventsNext(long eventsNext);
    void setId(String id);
    void setName(String name);
    void setState(int state);
    void startTracking(int mode);
    void stopTracking(int mode);
}
