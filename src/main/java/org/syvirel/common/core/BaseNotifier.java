/*
 * Sending side of the internal notification bus. Each overload packs a type string and up to five
 * Serializable values into an Intent under fixed extra keys and sends it through
 * LocalBroadcastManager. BaseListener reads the same keys and calls the method named by the type.
 * The package-private key constants are the contract between the two classes, and renaming one
 * breaks delivery. Sending needs BaseContext's instance set.
 */
package org.syvirel.common.core;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.io.Serializable;

import org.syvirel.common.util.CommonLogger;
import org.syvirel.common.util.Utils;

public class BaseNotifier {
	/**
	 * This action is set on every intent built here and is what BaseListener filters on.
	 */
	final static String sBroadcastName = "org.syvirel.INTERNAL.NOTIFICATION.BROADCAST";
	final static String sType = "type";
	final static String sParam1 = "param1";
	final static String sParam2 = "param2";
	final static String sParam3 = "param3";
	final static String sParam4 = "param4";
	final static String sParam5 = "param5";
	private static String TAG = Utils.getTag(BaseNotifier.class);

	/**
	 * Delivery stays within this process, and LocalBroadcastManager hands the intent to registered
	 * receivers asynchronously on the main thread.
	 */
	private static void sendBroadcast(Intent intent) {
		CommonLogger.d(TAG, "Sending internal notification: " + intent);
		LocalBroadcastManager.getInstance(
				BaseContext.getInstance().getApplication()).sendBroadcast(
				intent);
	}

	protected static void sendBroadcast(String notificationType) {
		Intent broadcastIntent = new Intent(sBroadcastName);
		broadcastIntent.putExtra(sType, notificationType);
		sendBroadcast(broadcastIntent);
	}

	protected static void sendBroadcast(String notificationType, Serializable param1) {
		Intent broadcastIntent = new Intent(sBroadcastName);
		broadcastIntent.putExtra(sType, notificationType);
		// A null param1 is still stored as an extra, so the listener counts it as present and
		// passes null.
		broadcastIntent.putExtra(sParam1, param1);
		sendBroadcast(broadcastIntent);
	}

	protected static void sendBroadcast(String notificationType,
			Serializable param1, Serializable param2) {
		Intent broadcastIntent = new Intent(sBroadcastName);
		broadcastIntent.putExtra(sType, notificationType);
		broadcastIntent.putExtra(sParam1, param1);
		broadcastIntent.putExtra(sParam2, param2);
		sendBroadcast(broadcastIntent);
	}

	protected static void sendBroadcast(String notificationType,
			Serializable param1, Serializable param2, Serializable param3) {
		Intent broadcastIntent = new Intent(sBroadcastName);
		broadcastIntent.putExtra(sType, notificationType);
		broadcastIntent.putExtra(sParam1, param1);
		broadcastIntent.putExtra(sParam2, param2);
		broadcastIntent.putExtra(sParam3, param3);
		sendBroadcast(broadcastIntent);
	}

	protected static void sendBroadcast(String notificationType,
			Serializable param1, Serializable param2, Serializable param3, Serializable param4) {
		Intent broadcastIntent = new Intent(sBroadcastName);
		broadcastIntent.putExtra(sType, notificationType);
		broadcastIntent.putExtra(sParam1, param1);
		broadcastIntent.putExtra(sParam2, param2);
		broadcastIntent.putExtra(sParam3, param3);
		broadcastIntent.putExtra(sParam4, param4);
		sendBroadcast(broadcastIntent);
	}

	protected static void sendBroadcast(String notificationType,
			Serializable param1, Serializable param2, Serializable param3, Serializable param4,
			Serializable param5) {
		// Five matches the highest count BaseListener dispatches; a sixth parameter would also
		// need changes to its counting and switch.
		Intent broadcastIntent = new Intent(sBroadcastName);
		broadcastIntent.putExtra(sType, notificationType);
		broadcastIntent.putExtra(sParam1, param1);
		broadcastIntent.putExtra(sParam2, param2);
		broadcastIntent.putExtra(sParam3, param3);
		broadcastIntent.putExtra(sParam4, param4);
		broadcastIntent.putExtra(sParam5, param5);
		sendBroadcast(broadcastIntent);
	}
}
