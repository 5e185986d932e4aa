/*
 * Checked exception that carries only a message describing an SDK failure.
 */
package com.ixridor.adformtrackingsdk.exceptions;

public final class SdkException extends Exception {

	public SdkException(String detailMessage) {
		super(detailMessage);
	}
}
