package com.briroto.android.hal;

import com.briroto.android.api.*;
import com.briroto.android.core.*;
import com.briroto.android.hal.*;
import com.briroto.android.lib.*;
import com.briroto.android.lib.json.*;
import com.briroto.android.lite.*;
import android.graphics.drawable.BitmapDrawable;
import java.util.Enumeration;
import java.util.Iterator;

public interface GDrawablePrivate extends GDrawable, GCommon
{
    BitmapDrawable getImage();
    boolean compress();
    boolean decompress(boolean release);
    byte[] getBuffer();
    int getLength();
    void clearBuffer();
    void setBuffer(byte[] data, int preferredFormat, boolean takeOwnership);
    void setCompression(int format, int quality);
    void setRotation(int rotation);
    void setScale(boolean enable, int mode, int width, int height);
}
