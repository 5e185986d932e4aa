package com.briroto.android.lib;

import com.briroto.android.api.*;
import com.briroto.android.core.*;
import com.briroto.android.hal.*;
import com.briroto.android.lib.*;
import com.briroto.android.lib.json.*;
import com.briroto.android.lite.*;
import java.util.Enumeration;
import java.util.Iterator;

public interface GExtensionManager
{
    GArray<GExtension> getExtensions();
    void activated(GExtension extension);
    void add(GExtension extension);
    void deactivated(GExtension extension);
    void enable(GExtension extension, boolean enable);
    void setActive(boolean active);
    void setBrand(String brand);
    void start(GBriroto briroto);
    void stop();
}
