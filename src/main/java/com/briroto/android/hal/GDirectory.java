package com.briroto.android.hal;

import com.briroto.android.api.*;
import com.briroto.android.core.*;
import com.briroto.android.hal.*;
import com.briroto.android.lib.*;
import com.briroto.android.lib.json.*;
import com.briroto.android.lite.*;
import java.util.Enumeration;
import java.util.Iterator;

public interface GDirectory
{
    GVector<String> getContents();
    String readText(String name);
    boolean deleteFile(String name);
    boolean hasFile(String name);
    boolean writeBinary(String name, byte[] data, int length);
    boolean writeText(String name, String data);
    byte[] readBinary(String name);
}
