package com.briroto.android.lib;

import com.briroto.android.api.*;
import com.briroto.android.core.*;
import com.briroto.android.hal.*;
import com.briroto.android.lib.*;
import com.briroto.android.lib.json.*;
import com.briroto.android.lite.*;
import java.util.Enumeration;
import java.util.Iterator;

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
