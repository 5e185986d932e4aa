package com.briroto.android.api;

import com.briroto.android.api.*;
import com.briroto.android.core.*;
import com.briroto.android.hal.*;
import com.briroto.android.lib.*;
import com.briroto.android.lib.json.*;
import com.briroto.android.lite.*;
import java.util.Enumeration;
import java.util.Iterator;

public interface GInvite extends GCommon
{
    String getAddress();
    String getCode();
    String getName();
    String getSubtype();
    String getText();
    String getUrl();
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
    GInvite clone();
}
