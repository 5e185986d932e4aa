/*
 * Relays accessory attach and detach broadcasts by retargeting the received intent at each service
 * class named in ServiceClassRegistry and starting that service; any other action, or a null
 * intent or action, is ignored.
 */
package com.samsung.android.sdk.accessory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Iterator;

/**
 * Forwards accessory attach and detach broadcasts to the registered
 * IntentService classes.
 */
public final class DeviceAttachedBroadcastReceiver extends BroadcastReceiver {

	private String tag = "DeviceAttachedBroadcastReceiver";

	@Override
	public final void onReceive(Context context, Intent intent) {

		if (intent != null && intent.getAction() != null) {
			new StringBuilder("Intent action is ").append(intent.getAction());
			ServiceClassRegistry instance = ServiceClassRegistry.getInstance(context);
			Iterator iterator = instance.getServiceClassNames().iterator();
			// The attach action is matched case-insensitively, the detach action only exactly.
			if (intent.getAction().equalsIgnoreCase("android.accessory.device.action.ATTACHED")) {
				// get the handler class to call
				String className = null;
				while (iterator.hasNext()) {
					className = (String) iterator.next();
					new StringBuilder("Consumer IntentService class: ").append(className);
					// The same Intent object is retargeted on each pass, so every startService
					// call gets it with the current class name; an empty registry starts nothing.
					intent.setClassName(context, className);
					context.startService(intent);
				}
			} else if (intent.getAction().equals("android.accessory.device.action.DETACHED")) {
				// get the handler class to call
				while (iterator.hasNext()) {
					String className = (String) iterator.next();
					new StringBuilder("IntentService class: ").append(className);
					intent.setClassName(context, className);
					context.startService(intent);
				}
			}
		}

	}

}
