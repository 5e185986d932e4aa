/*
 * Drawable that can hand out its image as an Android BitmapDrawable.
 */
package com.briroto.android.ui;

import android.graphics.drawable.BitmapDrawable;

public interface GDrawableExt
{
    BitmapDrawable getImage();
}
