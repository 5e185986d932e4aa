/*
 * The internal side of a user, which is also the ticket parent of its own tickets and a common
 * object. It holds the SDK object and the tickets added to and removed from it, sync flags for
 * nickname and avatar, and a reference count through addReference and removeReference. It also
 * encodes to and decodes from primitives and merges another user's data.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GTicket;
import com.briroto.android.api.GUser;
import com.briroto.android.core.GCommon;
import com.briroto.android.core.GDrawable;
import com.briroto.android.core.GLocation;
import com.briroto.android.core.GPrimitive;

public interface GUserPrivate extends GUser, GTicketParent, GCommon
{
    GBrirotoPrivate getBriroto();
    GTicket findTicketByInviteCode(String code);
    GTicket getActiveStandalone();
    boolean isAvatarSynced();
    boolean isNicknameSynced();
    boolean isUploadingAvatar();
    boolean modify(String nickname, GDrawable avatar);
    boolean postMessage(long now, String text, GPrimitive data);
    void addReference();
    void addTicket(GTicketPrivate ticket);
    void decode(GPrimitive data);
    void encode(GPrimitive data, int flags);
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
