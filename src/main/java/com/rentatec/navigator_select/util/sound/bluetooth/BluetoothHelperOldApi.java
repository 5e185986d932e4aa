/*
 * Binds to a headset service by intent and builds an A2dpProxy, then, once the headset binder
 * converts to a HeadsetProxy, scans bonded audio/video or wearable devices and posts a message to
 * the handler. Connection state is read only through the A2dpProxy; the headset proxy serves only
 * to trigger the check. The codes are 5 or 1 for a connected device and 2 for none, and code 1 is
 * sent after three seconds. The service is unbound after each check on an enabled adapter.
 */
package com.rentatec.navigator_select.util.sound.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothClass;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.android.bluetooth.a2dp.A2dpCallback;

import java.util.Set;

public class BluetoothHelperOldApi extends BluetoothHelper {

	private A2dpProxy mA2dp;

	private HeadsetProxy mHeadset;

	public BluetoothHelperOldApi(Context context, Handler handler) {
		super(context, handler);
	}

	/**
	 * The check runs only after the binder converts to a HeadsetProxy; if the conversion fails, no
	 * message is sent.
	 */
	private ServiceConnection mHeadsetConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName componentname) {}

		@Override
		public void onServiceConnected(ComponentName componentname, IBinder ibinder) {
			mHeadset = HeadsetProxy.fromBinder(ibinder);
			if (mHeadset != null)
				checkConnectionStatus();

		}
	};

	@Override
	public void startSearch() {
		// Flag 0 omits BIND_AUTO_CREATE, so this bind does not start the service; it connects only
		// to one that is already running.
		boolean isServiceDefined = mContext.bindService(new Intent(A2dpCallback.class.getName()), mHeadsetConnection,
				0);
		if (!isServiceDefined)
			Log.e("BluetoothHelperOld", "Could not bind to Bluetooth Headset Service");

		// A new proxy is built on each search, so every check uses a freshly looked-up A2DP
		// service.
		mA2dp = new A2dpProxy();
	}

	@Override
	public void stop() {
		try {
			mContext.unbindService(mHeadsetConnection);
		} catch (Exception e) {}
	}

	@Override
	void checkConnectionStatus() {
		if (mAdapter == null)
			mAdapter = BluetoothAdapter.getDefaultAdapter();

		// With the adapter disabled no message is sent and the service stays bound.
		if (mAdapter.isEnabled()) {

			BluetoothDevice foundDevice = null;
			boolean hasConnectedDevices = false;
			boolean isA2dpConnected = false;

			Set<BluetoothDevice> mDevices = mAdapter.getBondedDevices();
			Message m = new Message();

			for (BluetoothDevice d : mDevices) {
				if (d.getBluetoothClass() != null) {
					if (d.getBluetoothClass().getMajorDeviceClass() == BluetoothClass.Device.Major.AUDIO_VIDEO
							|| d.getBluetoothClass().getMajorDeviceClass() == BluetoothClass.Device.Major.WEARABLE) {

						hasConnectedDevices = mA2dp.isConnected(d);
						if (mA2dp != null)
							isA2dpConnected = mA2dp.isConnected(d);

						// Both flags come from the same A2DP query for this device.
						if (hasConnectedDevices || isA2dpConnected) {

							if (isA2dpConnected)
								m.what = 5;
							else
								m.what = 1;

							foundDevice = d;
							m.obj = foundDevice;
							break;
						}
					}
				}
			}

			// Both flags hold the last device's result, so they are false after the loop unless it
			// broke on a match.
			if (!hasConnectedDevices && !isA2dpConnected)
				m.what = 2;

			if (m.what == 1)
				mHandler.sendMessageDelayed(m, 3000);
			else
				mHandler.sendMessage(m);

			// Unbinding here means the next search must bind again; stop ignores exceptions such
			// as unbinding when not bound.
			stop();
		}
	}

}
