package com.briroto.android.lite;

import com.briroto.android.api.*;
import com.briroto.android.core.*;
import com.briroto.android.hal.*;
import com.briroto.android.lib.*;
import com.briroto.android.lib.json.*;
import com.briroto.android.lite.*;
import java.util.Enumeration;
import java.util.Iterator;

public interface GInviteLite
{
    int getType();
    String getName();
    String getAddress();
    String getUrl();
    long getCreatedTime();
    long getLastViewTime();
    int getViewers();
}
