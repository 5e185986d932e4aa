package com.briroto.android.lib;

import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GEventSink;
import com.briroto.android.api.GGroup;
import com.briroto.android.api.GGroupMember;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.GVector;

import java.util.Enumeration;

public interface GGroupPrivate extends GGroup
{
    Enumeration<Long> getContextKeys();
    GArray<GEventListener> getListeners();
    Object getContext(long handle);
    boolean addListener(GEventListener listener);
    boolean hasContext(long handle);
    boolean removeListener(GEventListener listener);
    void associateContext(long handle, Object context);
    void clearContext(long handle);
    void deriveContext(GEventSink parent);
    void eventsOccurred(GBriroto briroto, int type, int events, Object data);
    void addMember(GGroupMemberPrivate user);
    void clearMembers();
    void decode(GPrimitive coder);
    void encode(GPrimitive coder, int flags);
    GGroupMember findMemberByUserId(String userId);
    GBrirotoPrivate getBriroto();
    String getCode();
    long getEventsNext();
    String getId();
    GArray<GGroupMember> getMembers();
    GArray<GGroupMember> getMembers(boolean sorted);
    String getName();
    int getState();
    boolean isPublic();
    void mergeMember(GGroupMemberPrivate existingMember, GGroupMemberPrivate incomingMember);
    void mergeMember(GGroupMemberPrivate existingMember, String inviteCode);
    void mergeMembers(GVector<GGroupMemberPrivate> newMembers);
    void removeMember(GGroupMemberPrivate user);
    void setBriroto(GBrirotoPrivate briroto);
    void setCode(String code);
    void setEventsNext(long eventsNext);
    void setId(String id);
    void setName(String name);
    void setState(int state);
    void startTracking(int mode);
    void stopTracking(int mode);
}
