package com.briroto.android.lib;

import com.briroto.android.api.*;
import com.briroto.android.core.*;
import com.briroto.android.hal.*;
import com.briroto.android.lib.*;
import com.briroto.android.lib.json.*;
import com.briroto.android.lite.*;
import java.util.Enumeration;
import java.util.Iterator;

public interface GAccountListener
{
    void accountCreated(String accountKey, String deviceId);
    void failedToCreate(boolean retry, int reason, GServerError errorContext);
    void failedToLogin(int reason, GServerError errorContext);
    void loggedIn(String id, long token);
    void retryAccountCreate(GPrimitive info);
}
