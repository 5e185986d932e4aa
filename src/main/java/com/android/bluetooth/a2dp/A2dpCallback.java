/*
 * Marker Binder interface that declares no methods of its own.
 */
package com.android.bluetooth.a2dp;

import android.os.IInterface;

public interface A2dpCallback extends IInterface {

}
