/*
 * Checked exception whose only state is the detail message passed up.
 */
package com.garmin.android.connectiq.errors;

public final class ConnectIqMessageException extends Exception {
	public ConnectIqMessageException(String detailMessage) {
		super(detailMessage);
	}
}
