package com.rentatec.navigator_select.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.rentatec.nk.iface.NK_IImage;
import com.rentatec.nk.iface.NK_ImageFormat;
import com.rentatec.nk.iface.NK_ScreenCoordinates;

import java.nio.ByteBuffer;

/**
 * Turns the kernel's images (map drawings, POI and result icons) into bitmaps and drawables,
 * optionally scaled to a given size.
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
        Bitmap bitmap = Bitmap.createBitmap(imageSize.getX(), imageSize.getY(),
                image.getFormat() == NK_ImageFormat.FORMAT_RGB565 ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888);
        if (data.capacity() < bitmap.getByteCount()) {
            return null;
        }
        data.rewind();
        bitmap.copyPixelsFromBuffer(data);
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
