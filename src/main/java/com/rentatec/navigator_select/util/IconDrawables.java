package com.rentatec.navigator_select.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.rentatec.nk.iface.NK_IImage;
import com.rentatec.nk.iface.NK_ImageFormat;
import com.rentatec.nk.iface.NK_ScreenCoordinates;

import java.nio.ByteBuffer;
import java.nio.ShortBuffer;

/**
 * Turns the kernel's images (map drawings, POI and result icons; 16-bit RGB565 or 32-bit pixels)
 * into bitmaps and drawables, optionally scaled to a given size.
 */
public final class IconDrawables {

    /** The image as a bitmap, scaled to size when one is given; null without image data. */
    public static Bitmap toBitmap(NK_IImage image, NK_ScreenCoordinates size) {
        if (image == null) {
            return null;
        }
        NK_ScreenCoordinates imageSize = image.getSize();
        ByteBuffer data = image.getData();
        if (imageSize == null || data == null || imageSize.getX() <= 0 || imageSize.getY() <= 0) {
            return null;
        }
        int width = imageSize.getX();
        int height = imageSize.getY();
        data.rewind();
        Bitmap bitmap;
        if (image.getFormat() == NK_ImageFormat.FORMAT_RGB565) {
            if (data.remaining() < width * height * 2) {
                return null;
            }
            ShortBuffer shorts = data.asShortBuffer();
            int[] pixels = new int[width * height];
            for (int i = 0; i < pixels.length; i++) {
                int pixel = shorts.get(i) & 0xFFFF;
                int red = (pixel >> 11) & 0x1F;
                int green = (pixel >> 5) & 0x3F;
                int blue = pixel & 0x1F;
                pixels[i] = 0xFF000000 | ((red << 3 | red >> 2) << 16) | ((green << 2 | green >> 4) << 8) | (blue << 3 | blue >> 2);
            }
            bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            if (data.remaining() < bitmap.getByteCount()) {
                return null;
            }
            bitmap.copyPixelsFromBuffer(data);
        }
        if (size != null && (size.getX() != imageSize.getX() || size.getY() != imageSize.getY())) {
            bitmap = Bitmap.createScaledBitmap(bitmap, size.getX(), size.getY(), true);
        }
        return bitmap;
    }

    /** The image as a drawable; null without image data. */
    public static Drawable getDrawable(NK_IImage image, NK_ScreenCoordinates size, Resources resources) {
        Bitmap bitmap = toBitmap(image, size);
        return bitmap == null ? null : new BitmapDrawable(resources, bitmap);
    }
}
