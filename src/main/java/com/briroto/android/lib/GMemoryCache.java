package com.briroto.android.lib;

import com.briroto.android.api.*;
import com.briroto.android.core.*;
import com.briroto.android.hal.*;
import com.briroto.android.lib.*;
import com.briroto.android.lib.json.*;
import com.briroto.android.lite.*;
import java.util.Enumeration;
import java.util.Iterator;

public interface GMemoryCache
{
    GCommon extract(String key);
    void cache(String key, GCommon value);
    void onLowMemory();
    void remove(String key);
}
