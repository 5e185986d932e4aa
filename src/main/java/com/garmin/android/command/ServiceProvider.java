/*
 * Returns one lazily created HudManager as the HudService; later calls get that same instance.
 */
package com.garmin.android.command;

import com.garmin.android.transport.HudManager;

public final class ServiceProvider {

	private static HudManager cachedService = null;

	public static HudService getService() {
		if (cachedService == null) {
			cachedService = new HudManager();
		}

		return cachedService;
	}
}
