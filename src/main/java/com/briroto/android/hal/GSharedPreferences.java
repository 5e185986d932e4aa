package com.briroto.android.hal;

import com.briroto.android.api.*;
import com.briroto.android.core.*;
import com.briroto.android.hal.*;
import com.briroto.android.lib.*;
import com.briroto.android.lib.json.*;
import com.briroto.android.lite.*;
import java.util.Enumeration;
import java.util.Iterator;

public interface GSharedPreferences
{
    String getString(String key, String defVal);
    long getLong(String key, long defVal);
    void putLong(String key, long value);
    void putString(String key, String value);
    void remove(String key);
}
