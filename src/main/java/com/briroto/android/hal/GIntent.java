package com.briroto.android.hal;

import com.briroto.android.api.*;
import com.briroto.android.core.*;
import com.briroto.android.hal.*;
import com.briroto.android.lib.*;
import com.briroto.android.lib.json.*;
import com.briroto.android.lite.*;
import java.util.Enumeration;
import java.util.Iterator;

public interface GIntent
{
    void setAction(String action);
    void setPackage(String packageName);
    void setClassName(String className);
    void setType(String type);
    void setFlags(int flags);
    void setData(String uri);
    void putExtra(String name, int value);
    void putExtra(String name, long value);
    void putExtra(String name, float value);
    void putExtra(String name, double value);
    void putExtra(String name, boolean value);
    void putExtra(String name, String value);
}
