package com.briroto.android.api;

import com.briroto.android.api.*;
import com.briroto.android.core.*;
import com.briroto.android.hal.*;
import com.briroto.android.lib.*;
import com.briroto.android.lib.json.*;
import com.briroto.android.lite.*;
import java.util.Enumeration;
import java.util.Iterator;

public interface GTrigger
{
    GTicket getTicket();
    GTimeConstraint getTimeConstraint();
    String getId();
    boolean autoSend();
    int getType();
    void decode(GPrimitive prim);
    void encode(GPrimitive prim, int format);
}
