package com.briroto.android.lib;

import com.briroto.android.api.*;
import com.briroto.android.core.*;
import com.briroto.android.hal.*;
import com.briroto.android.lib.*;
import com.briroto.android.lib.json.*;
import com.briroto.android.lite.*;
import java.util.Enumeration;
import java.util.Iterator;

public interface GUri
{
    GArray<String> getSegments();
    String getAuthority();
    String getHost();
    String getPath();
    String getPort();
    String getQuery();
    String getScheme();
    String getUriString();
}
