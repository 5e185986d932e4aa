/*
 * Writable internal invite, tied to a GBrirotoPrivate and a GPerson, with avatar, error, request
 * ticket, message, reference and view counters. decode and encode move it through a GPrimitive
 * map, and encode also takes an options int. Flags mark it as create-only or visible.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GImage;
import com.briroto.android.api.GInvite;
import com.briroto.android.api.GServerError;
import com.briroto.android.api.GTicket;
import com.briroto.android.core.GPrimitive;

public interface GInvitePrivate extends GInvite
{
    GBrirotoPrivate getBriroto();
    GImage getAvatar();
    GPerson getPerson();
    GServerError getError();
    GTicket getRequestTicket();
    String getBrand();
    String getMessage();
    String getReference();
    /**
     * The ticket is held as an id string here, apart from getRequestTicket, which returns a
     * GTicket.
     */
    String getTicketId();
    boolean initiateClientSideSend();
    boolean isCreateOnly();
    boolean isVisible();
    void decode(GPrimitive map);
    void encode(GPrimitive map, int options);
    void setAddress(String address_);
    void setAvatar(GImage avatar_);
    void setBriroto(GBrirotoPrivate briroto_);
    void setCode(String value);
    void setCreateOnly(boolean flag);
    void setCreatedTime(long value);
    void setError(GServerError error_);
    void setLastViewTime(long value);
    void setMessage(String s);
    void setName(String name_);
    void setPerson(GPerson person_);
    void setReference(String reference);
    void setState(int value);
    void setSubtype(String value);
    void setText(String s);
    void setTicketId(String id);
    void setType(int type_);
    void setUrl(String value);
    /**
     * Viewers and viewing are two separate ints with separate setters.
     */
    void setViewers(int value);
    void setViewing(int value);
    void setVisible(boolean flag);
}
