package com.rentatec.navigator_select.util.sound.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;

/**
 * Finds a connected Bluetooth headset and reports its state to the handler; the subclass for the
 * device's API level is loaded by name.
 */
public abstract class BluetoothHelper {

    protected BluetoothAdapter mAdapter;
    protected final Context mContext;
    protected final Handler mHandler;

    public BluetoothHelper(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
        mAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /** Starts looking for a connected headset. */
    public abstract void startSearch();

    /** Stops looking and releases the profile connections. */
    public abstract void stop();

    /** Reports the headset's connection state to the handler. */
    abstract void checkConnectionStatus();
}
