package com.briroto.android.api;

import com.briroto.android.core.GPrimitive;
import com.briroto.android.core.GRegion;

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
