package org.syvirel.common.exception;

import org.syvirel.common.util.Utils;

/***
 * Runtime exception carrying an ErrorBase that describes the error by domain and numeric code.
 */
public abstract class ErrorCodeException extends RuntimeException {
	private static final long serialVersionUID = 7020215603400630140L;
	
	protected final String TAG = Utils.getTag(this);
	
	/**
	 * The error must be non-null, or toString throws NullPointerException.
	 */
	private final ErrorBase error;

	public ErrorCodeException(ErrorBase error, String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
		this.error = error;
	}
	
	public ErrorCodeException(ErrorBase error, String detailMessage) {
		super(detailMessage);
		this.error = error;
	}

	public ErrorCodeException(ErrorBase error, Throwable throwable) {
		super(throwable);
		this.error = error;
	}
	
	/**
	 * Constructor with required error argument.
	 * @param error the errorbase instance to be set
	 */
	public ErrorCodeException(ErrorBase error) {
		super();
		this.error = error;
	}
	
	/**
	 * Returns the configured error.
	 * @return the errorbase instance
	 */
	public ErrorBase getError() {
		return error;
	}

	@Override
	public String toString() {
		// Prints the runtime class followed by the error's own text, not the detail message.
		return getClass() + ": " + error.toString();
	}
}
