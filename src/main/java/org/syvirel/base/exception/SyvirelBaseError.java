package org.syvirel.base.exception;

import org.syvirel.common.CommonConstants;
import org.syvirel.common.exception.ErrorBase;

/**
 * A normal error (no HTTP or file system error)
 */
public class SyvirelBaseError implements ErrorBase {
	private final ErrorCode mCode;

	/**
	 * Constructor.
	 * 
	 * @param code
	 *            Kind of error we have
	 */
	public SyvirelBaseError(ErrorCode code) {
		// A null code makes getCode and toString throw.
		mCode = code;
	}

	@Override
	public String getDomain() {
		// All these errors share the common domain, so a code only has meaning together with this
		// domain.
		return CommonConstants.ERROR_DOMAIN_COMMON;
	}

	@Override
	public int getCode() {
		// The code is the enum ordinal: reordering or inserting ErrorCode constants changes the
		// codes callers see, so new ones belong at the end.
		return mCode.ordinal();
	}

	@Override
	public String toString() {
		return mCode.toString();
	}

	/**
	 * The Error Code.
	 */
	public enum ErrorCode {
		/**
		 * Tried to log in, but there are still old SD card resources
		 */
		ErrorNotLoggedOut,
		/**
		 * A file on the SD card cannot be downloaded/updated because it's already being worked on
		 */
		ErrorResourceKeyAlreadyUpdating,
		/**
		 * Something is wrong with the token we cached, e.g. it expired
		 */
		ErrorTokenInvalid,
		/**
		 * The login failed, but the cause could not be determined
		 */
		ErrorLoginFailed,
		/**
		 * The login failed, because username and password was incorrect
		 */
		ErrorLoginInvalid,
		/**
		 * The login could not be performed because login data is not available, or can't be saved
		 */
		ErrorLoginDataNotAvailable,
		/**
		 * An unknown error has been thrown, and we rethrow it
		 */
		UnknownError

	}

	public ErrorCode getErrorCode() {
		return mCode;
	}
}
