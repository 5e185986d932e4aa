package com.rentatec.navigator_select.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * The screen's density: the scale of a dp (density, scaleFactor) and its dots per inch
 * (screenDensity).
 */
public final class DeviceCapabilities
{
    private static final DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();

    public static final float density = metrics.density;
    public static final float scaleFactor = metrics.density;
    public static final int screenDensity = metrics.densityDpi;

    private DeviceCapabilities()
    {
    }
}
