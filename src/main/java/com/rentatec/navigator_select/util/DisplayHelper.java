package com.rentatec.navigator_select.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Display properties the kernel's configuration depends on.
 */
public final class DisplayHelper
{
    private DisplayHelper()
    {
    }

    /** High resolution: above medium density (160 dpi), as the kernel's "_High" files expect. */
    public static boolean isHighResolution(Context context)
    {
        return context.getResources().getDisplayMetrics().densityDpi > DisplayMetrics.DENSITY_MEDIUM;
    }
}
