/*
 * Returns one lazily created NetworkHdwInterface as the HudDevice; every later call gets that same
 * instance.
 */
package com.garmin.android.command;

import com.garmin.android.transport.NetworkHdwInterface;

public final class DeviceProvider
{
	private static NetworkHdwInterface cachedDevice = null;
	
	public static HudDevice getDevice()
	{
		if (cachedDevice == null) cachedDevice = new NetworkHdwInterface();

		return cachedDevice;
	}
}
