/*
 * Returns one lazily created BluetoothHardware, built with the first Context passed in; later
 * calls get that same instance and ignore their context.
 */
package com.garmin.android.bluetooth;

import android.content.Context;

import com.garmin.android.command.HudDevice;

public final class ConnectionProvider
{
	private static BluetoothHardware cachedConnection = null;
	
	public static HudDevice getConnection(Context context)
	{
		if (cachedConnection == null) cachedConnection = new BluetoothHardware(context);
				
		return cachedConnection;
	}
}
