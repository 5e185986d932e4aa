package com.briroto.android.core;

import com.briroto.android.api.*;
import com.briroto.android.core.*;
import com.briroto.android.hal.*;
import com.briroto.android.lib.*;
import com.briroto.android.lib.json.*;
import com.briroto.android.lite.*;
import java.util.Enumeration;
import java.util.Iterator;

public interface GRegion extends GCommon
{
    String getId();
    boolean hasLocation();
    boolean isEqual(GCommon obj);
    double getAccuracy();
    double getLatitude();
    double getLongitude();
    double getRadius();
    int getLatitudeE6();
    int getLongitudeE6();
    void decode(GPrimitive primitive);
    void encode(GPrimitive primitive, int flags);
}
