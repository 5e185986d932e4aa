package com.rentatec.navigator_select.util;

import android.os.Build;

public interface DeviceInfo2
{
    /**
     * Read once, when the interface is initialized, from Build.SERIAL.
     */
    String SERIAL_NUMBER = Build.SERIAL;
}
