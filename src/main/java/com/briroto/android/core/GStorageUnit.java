package com.briroto.android.core;

import com.briroto.android.api.*;
import com.briroto.android.core.*;
import com.briroto.android.hal.*;
import com.briroto.android.lib.*;
import com.briroto.android.lib.json.*;
import com.briroto.android.lite.*;
import java.util.Enumeration;
import java.util.Iterator;

public interface GStorageUnit
{
    GPrimitive load();
    boolean exists();
    void close();
    void open(GBrirotoPrivate ping, String userId, String filePostfix);
    void openDirectory(GContextHolder contextHolder, String prefix, String dirName, String filePostfix);
    void remove();
    void save(GPrimitive data);
}
