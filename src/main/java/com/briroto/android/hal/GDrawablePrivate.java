/*
 * An image kept both as an encoded byte buffer and as a bitmap, with compress and decompress
 * moving between the two, plus settings for compression format, quality, rotation and scaling.
 */
package com.briroto.android.hal;

import android.graphics.drawable.BitmapDrawable;

import com.briroto.android.core.GCommon;
import com.briroto.android.core.GDrawable;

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
