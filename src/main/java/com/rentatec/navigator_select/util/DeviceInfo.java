package com.rentatec.navigator_select.util;

import android.os.Build;

/**
 * The system version the app runs on.
 */
public final class DeviceInfo
{
    public static final int sdkInt = Build.VERSION.SDK_INT;

    private DeviceInfo()
    {
    }
}
