package com.briroto.android.lib;

import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GEventSink;
import com.briroto.android.api.GTicket;
import com.briroto.android.api.GUser;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GCommon;
import com.briroto.android.core.GDrawable;
import com.briroto.android.core.GLocation;
import com.briroto.android.core.GPrimitive;

import java.util.Enumeration;

public interface GUserPrivate extends GUser, GTicketParent, GCommon
{
    Enumeration<Long> getContextKeys();
    GArray<GEventListener> getListeners();
    GBrirotoPrivate getBriroto();
    GTicket findTicketByInviteCode(String code);
    GTicket getActiveStandalone();
    Object getContext(long key);
    boolean addListener(GEventListener listener);
    boolean hasContext(long key);
    boolean isAvatarSynced();
    boolean isNicknameSynced();
    boolean isUploadingAvatar();
    boolean modify(String nickname, GDrawable avatar);
    boolean postMessage(long now, String text, GPrimitive data);
    boolean removeListener(GEventListener listener);
    void addReference();
    void addTicket(GTicketPrivate ticket);
    void associateContext(long key, Object value);
    void clearContext(long key);
    void decode(GPrimitive data);
    void deriveContext(GEventSink parent);
    void encode(GPrimitive data, int flags);
    void eventsOccurred(GBriroto briroto, int eventType, int eventFlags, Object eventData);
    void merge(GUserPrivate user, GBrirotoPrivate briroto);
    void removeReference();
    void removeTicket(GTicketPrivate ticket);
    void setBriroto(GBrirotoPrivate briroto);
    void setId(String id);
    void setLocation(GLocation location);
    void setNicknameCore(String nickname);
    void setNicknameSynced(boolean nicknameSynced);
    void setSelf(boolean self);
}
