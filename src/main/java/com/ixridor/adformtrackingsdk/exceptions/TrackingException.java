/*
 * Checked exception raised when tracking is disabled, not started, or given no context.
 */
package com.ixridor.adformtrackingsdk.exceptions;

public final class TrackingException extends Exception {

	public TrackingException(String detailMessage) {
		super(detailMessage);
	}

}
