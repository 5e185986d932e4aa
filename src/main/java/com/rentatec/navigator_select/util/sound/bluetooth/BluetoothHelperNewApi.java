/*
 * Requests the headset and A2DP profile proxies, waits until every granted request has delivered
 * its proxy, then scans bonded audio/video or wearable devices for one connected through either
 * profile and posts the outcome to the handler. A pending counter shared by startSearch and both
 * listeners turns the two asynchronous callbacks into a single status check. The message code is 5
 * for an A2DP connection, 1 for a headset-only connection (sent after three seconds) and 2 for
 * none. After a scan with a headset proxy, both proxies are closed through stop().
 */
package com.rentatec.navigator_select.util.sound.bluetooth;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.Set;

public class BluetoothHelperNewApi extends BluetoothHelper {

	private static final boolean DEBUG = true;

	private static final String TAG = "BluetoothHelperNewApi";

	private BluetoothHeadset mHeadset;

	private BluetoothA2dp mA2dp;

	/**
	 * Last proxy delivered to either listener; each listener overwrites it before checking its
	 * type.
	 */
	private BluetoothProfile mProxy;

	/**
	 * Proxies still awaited in the current search: starts at 2, drops by one for each refused
	 * request and each arriving proxy, and the status check runs when it reaches zero.
	 */
	private int mPendingProxies;

	public BluetoothHelperNewApi(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	public void startSearch() {
		if (mAdapter == null)
			mAdapter = BluetoothAdapter.getDefaultAdapter();

		// getProfileProxy returns at once and the listener fires later, so the check runs once the
		// last requested proxy arrives.
		mPendingProxies = 2;
		boolean isHeadsetProfileDefined = mAdapter.getProfileProxy(mContext, new BluetoothProfile.ServiceListener() {
			@Override
			public void onServiceDisconnected(int profile) {}

			@Override
			public void onServiceConnected(int profile, BluetoothProfile proxy) {
				mProxy = proxy;
				if (mProxy != null) {
					if (mProxy instanceof BluetoothHeadset) {
						mHeadset = (BluetoothHeadset) mProxy;
						if (--mPendingProxies == 0)
							checkConnectionStatus();
					}
				}
			}
		}, BluetoothProfile.HEADSET);

		boolean isA2dpProfileDefined = mAdapter.getProfileProxy(mContext, new BluetoothProfile.ServiceListener() {
			@Override
			public void onServiceDisconnected(int profile) {}

			@Override
			public void onServiceConnected(int profile, BluetoothProfile proxy) {
				mProxy = proxy;
				if (mProxy != null) {
					if (mProxy instanceof BluetoothA2dp) {
						mA2dp = (BluetoothA2dp) mProxy;
						if (--mPendingProxies == 0)
							checkConnectionStatus();
					}
				}
			}
		}, BluetoothProfile.A2DP);

		// A request that returned false will never deliver a proxy, so it leaves the count; with
		// headset granted and A2DP refused the count is 1, and the headset callback brings it to
		// 0.
		if (!isA2dpProfileDefined)
			mPendingProxies--;
		if (!isHeadsetProfileDefined)
			mPendingProxies--;

		if (!isA2dpProfileDefined)
			if (DEBUG)
				log("Failed to retrieve A2DP proxy!");
		if (!isHeadsetProfileDefined)
			if (DEBUG)
				log("Failed to retrieve BluetoothHeadset proxy!");

	}

	/**
	 * Exceptions are ignored, so calling stop with no adapter or no proxies has no visible effect.
	 */
	@Override
	public void stop() {
		try {
			mAdapter.closeProfileProxy(BluetoothProfile.HEADSET, mHeadset);
			mAdapter.closeProfileProxy(BluetoothProfile.A2DP, mA2dp);
		} catch (Exception e) {}
	}

	@Override
	void checkConnectionStatus() {
		if (mAdapter == null)
			mAdapter = BluetoothAdapter.getDefaultAdapter();

		// With the adapter disabled no message is sent at all.
		if (mAdapter.isEnabled()) {
			Message m = new Message();

			// Without a headset proxy the scan is skipped and code 2 is sent, even when an A2DP
			// proxy exists.
			if (mHeadset != null) {
				BluetoothDevice foundDevice;
				boolean hasConnectedDevices = false;

				Set<BluetoothDevice> mDevices = mAdapter.getBondedDevices();

				for (BluetoothDevice d : mDevices) {
					if (d.getBluetoothClass() != null) {
						if (d.getBluetoothClass().getMajorDeviceClass() == BluetoothClass.Device.Major.AUDIO_VIDEO
								|| d.getBluetoothClass().getMajorDeviceClass() == BluetoothClass.Device.Major.WEARABLE) {

							// check connected HEADSET devices.
							hasConnectedDevices = mHeadset.getConnectionState(d) == BluetoothHeadset.STATE_CONNECTED;

							// check connected A2DP devices.
							boolean isA2dpConnected = false;
							if (mA2dp != null) {
								isA2dpConnected = mA2dp.getConnectionState(d) == BluetoothA2dp.STATE_CONNECTED;
								if (isA2dpConnected)
									hasConnectedDevices = true;
							}

							// The first matching device wins: A2DP takes precedence with code 5,
							// otherwise code 1, and the device travels in obj.
							if (hasConnectedDevices) {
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

				// hasConnectedDevices is overwritten for each candidate, so after the loop it is
				// true only when the loop broke on a match.
				if (!hasConnectedDevices)
					m.what = 2;

				// a device found only through the headset profile is reported with a delay
				if (m.what == 1)
					mHandler.sendMessageDelayed(m, 3000);
				else
					mHandler.sendMessage(m);

				// The proxies are closed after each report, so a later search must request them
				// again.
				stop();
				return;
			}

			m.what = 2;
			mHandler.sendMessage(m);
		}
	}

	private void log(String string) {
		new StringBuilder("** ").append(string);
	}

}
