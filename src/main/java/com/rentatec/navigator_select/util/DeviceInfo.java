package com.rentatec.navigator_select.util;

import android.os.Build;

/**
 * The system version and serial number of the device the app runs on.
 */
public final class DeviceInfo
{
    public static final int sdkInt = Build.VERSION.SDK_INT;

    /**
     * Read once, when the class is initialized, from Build.SERIAL.
     */
    public static final String SERIAL_NUMBER = Build.SERIAL;

    private DeviceInfo()
    {
    }
}
