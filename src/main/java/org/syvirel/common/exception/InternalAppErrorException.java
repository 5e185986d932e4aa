package org.syvirel.common.exception;

/**
 * Signals a state of the application that should not occur with a correct implementation.
 */
public class InternalAppErrorException extends RuntimeException {
	private static final long serialVersionUID = -969686026931856156L;

	/**
	 * Unchecked and carries no ErrorBase, so handlers catching ErrorCodeException do not catch it.
	 */
	public InternalAppErrorException() {
	}

	public InternalAppErrorException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public InternalAppErrorException(String detailMessage) {
		super(detailMessage);
	}

	public InternalAppErrorException(Throwable throwable) {
		super(throwable);
	}
	
}
