package com.briroto.android.api;

import com.briroto.android.api.*;
import com.briroto.android.core.*;
import com.briroto.android.hal.*;
import com.briroto.android.lib.*;
import com.briroto.android.lib.json.*;
import com.briroto.android.lite.*;
import java.util.Enumeration;
import java.util.Iterator;

public interface GGeoTrigger extends GTrigger
{
    GRegion getRegion();
    GTicket getTicket();
    GTimeConstraint getTimeConstraint();
    String getId();
    String getName();
    boolean autoSend();
    int getTransition();
    int getType();
    void decode(GPrimitive primitive);
    void encode(GPrimitive primitive, int format);
}
