/*
 * Looks up the system "bluetooth_a2dp" binder through reflection on the hidden ServiceManager
 * class, wraps it in an A2dpInterface stub, and answers whether a given device is connected over
 * that service. If the lookup fails or finds no binder, service stays null and every query reports
 * not connected.
 */
package com.rentatec.navigator_select.util.sound.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.bluetooth.a2dp.A2dpInterface;

import java.lang.reflect.Method;

public final class A2dpProxy {
	private A2dpInterface service = null;

	/**
	 * Any failure in the reflective lookup is logged and swallowed, so construction never throws
	 * and callers cannot tell from the object whether the service was found.
	 */
	public A2dpProxy() {
		IBinder svc;
		try {
			Class smclass = Class.forName("android.os.ServiceManager");
			Method getService = smclass.getDeclaredMethod("getService", new Class[] { String.class });
			Object binder = getService.invoke(null, new Object[] { "bluetooth_a2dp" });
			if (binder != null && binder instanceof IBinder) {
				svc = (IBinder) binder;
				service = A2dpInterface.Stub.asInterface(svc);
			}
		} catch (Exception e) {
			Log.e("BluetoothA2dp", "Error " + e.getMessage());
		}
	}

	public final boolean isConnected(BluetoothDevice device) {
		int state = -1;
		if (service != null) {
			try {
				state = service.getConnectionState(device);
			} catch (RemoteException e) {
				Log.e("BluetoothA2dp", "Error calling isConnected() method:" + e.getMessage());
			}
		}
		// A missing service or a failed call leaves -1, so the result is false.
		return state == BluetoothProfile.STATE_CONNECTED;
	}
}
