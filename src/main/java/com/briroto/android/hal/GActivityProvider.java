package com.briroto.android.hal;

import com.briroto.android.api.*;
import com.briroto.android.core.*;
import com.briroto.android.hal.*;
import com.briroto.android.lib.*;
import com.briroto.android.lib.json.*;
import com.briroto.android.lite.*;
import java.util.Enumeration;
import java.util.Iterator;

public interface GActivityProvider
{
    boolean isSupported();
    void registerUpdates(GActivityListener listener, long interval);
    void removeUpdates(GActivityListener listener);
}
