package com.briroto.android.hal;

import com.briroto.android.api.*;
import com.briroto.android.core.*;
import com.briroto.android.hal.*;
import com.briroto.android.lib.*;
import com.briroto.android.lib.json.*;
import com.briroto.android.lite.*;
import java.util.Enumeration;
import java.util.Iterator;

public interface GByteVector
{
    void appendRange(byte[] data, int offset, int length);
    void clearBytes();
    byte get(int index);
    byte getByte(int index);
    byte[] getBytes();
    void removeFront(int count);
    int size();
    String stringEncode(String charset);
    String stringEncode(String charset, boolean validate);
}
