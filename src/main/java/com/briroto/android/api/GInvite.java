/*
 * An invite with an address, code, type and state. It can be compared, branded and cloned.
 */
package com.briroto.android.api;

import com.briroto.android.core.GCommon;

public interface GInvite extends GCommon
{
    String getAddress();
    String getCode();
    String getName();
    String getSubtype();
    String getText();
    String getUrl();
    /**
     * Takes a flag saying whether the invite was sent on the client side.
     */
    boolean completeClientSideSend(boolean sentClientSide);
    boolean isEqual(GCommon object);
    int getState();
    int getType();
    int getViewers();
    int getViewing();
    long getCreatedTime();
    long getLastViewTime();
    void applyBrand(String brand_id);
    void setBrand(String brand_id);
    void setRequestTicket(GTicket ticket);
    /**
     * The return type is narrowed to GInvite, so a copy needs no cast.
     */
    GInvite clone();
}
