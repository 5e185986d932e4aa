/*
 * Callback that receives one NK_ILocation per onLocation call.
 */
package com.rentatec.navigator_select.util;

import com.rentatec.nk.iface.NK_ILocation;

public interface LocationCallback {
    public void onLocation(NK_ILocation pLocation);
}
