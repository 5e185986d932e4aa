/*
 * Checked exception that carries just the detail message given to its constructor.
 */
package com.garmin.android.connectiq.errors;

public final class ConnectIqSessionException extends Exception {
	public ConnectIqSessionException(String detailMessage) {
		super(detailMessage);
	}
}
