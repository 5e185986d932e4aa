/*
 * Unchecked exception, through ErrorCodeException and RuntimeException, that carries an ErrorBase.
 * Each constructor passes the error, message and cause straight to ErrorCodeException without
 * adding any state of its own.
 */
package org.syvirel.common.exception;

public class ApplicationException extends ErrorCodeException {
	private static final long serialVersionUID = 2719815095458356680L;
	
	public ApplicationException(ErrorBase error) {
		super(error);
	}
	
	public ApplicationException(ErrorBase error, String message, Throwable cause) {
		super(error, message, cause);
	}

	public ApplicationException(ErrorBase error, String message) {
		super(error, message);
	}
	
	public ApplicationException(ErrorBase error, Throwable cause) {
		super(error, cause);
	}
}
