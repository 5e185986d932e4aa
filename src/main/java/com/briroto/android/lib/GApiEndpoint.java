package com.briroto.android.lib;

import com.briroto.android.api.*;
import com.briroto.android.core.*;
import com.briroto.android.hal.*;
import com.briroto.android.lib.*;
import com.briroto.android.lib.json.*;
import com.briroto.android.lite.*;
import java.util.Enumeration;
import java.util.Iterator;

public interface GApiEndpoint
{
    GJsonHandler getHandler(GJsonHandlerStack handler);
    String getError();
    String getErrorDetail();
    String getResult();
    String post();
    boolean shouldRetry(boolean pingAvail, int errorCode);
    boolean userAgent();
    int methodType();
    int shouldAdd(GApiEndpoint otherEndpoint);
    long getTime();
    void cancel();
    boolean process();
    boolean url(StringBuilder sb);
}
