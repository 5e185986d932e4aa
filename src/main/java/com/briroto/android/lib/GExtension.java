package com.briroto.android.lib;

import com.briroto.android.api.*;
import com.briroto.android.core.*;
import com.briroto.android.hal.*;
import com.briroto.android.lib.*;
import com.briroto.android.lib.json.*;
import com.briroto.android.lite.*;
import java.util.Enumeration;
import java.util.Iterator;

public interface GExtension
{
    void start(GBriroto briroto, GExtensionListener listener);
    void stop();
    void setActive(boolean active);
    String getName();
    String getBrand();
}
