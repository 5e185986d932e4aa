package org.syvirel.sdk.exception;

import org.syvirel.common.exception.ErrorBase;

public class SyvirelSDKError implements ErrorBase {

	/**
	 * Class containing information about an SDK error.
	 */
	public SyvirelSDKError(ErrorCode code) {
		super();
		this.code = code;
	}
	/**
	 * Declaration order defines the numbers that getCode returns.
	 */
	public static enum ErrorCode {
		ErrorUserNotLoggedIn, ErrorNoActiveRoute, ErrorNoActiveVehicle, /**
		 * Indicates that the SDK was not initialized with a valid context.
		 */
		ErrorSDKContext, /**
		 * Indicates that an unknown waypoint class type was given.
		 */
		ErrorInvalidWaypointClassType, /**
		 * Indicates another location update with given configuration is still running.
		 */
		ErrorLocationUpdateStillRunning, /**
		 * Indicates that carpool requests are disabled.
		 */
		ErrorCarpoolRequestsDisabled, /**
		 * Indicates that an internal SDK error occurred.
		 */
		ErrorInternalError, /**
		 * Indicates that a ride offer with less then two mandatory waypoints was attempted to be generated.
		 */
		ErrorTooFewMandatoryWaypoints, /**
		 * If a ride offer has already been created, it cannot be restored.
		 */
		ErrorResumeNotPossibleRideCreated, /**
		 * If an external via point as been added to an active route, its faulty.
		 */
		ErrorExternalViaPointAdded, /**
		 * Indicates that not all mandatory registration fields have been set.
		 */
		ErrorRegistrationDataFieldsInvalid, /**
		 * Indicates that a request to the API is running still.
		 */
		ErrorOperationStillBeingExecuted
	}
	public String getDomain() {
		// Fixed domain string that groups these codes; read it together with getCode.
		return "SDKErrorDomain";
	}

	public int getCode() {
		// The numeric code is the enum ordinal, so reordering or inserting constants changes the
		// codes callers receive; add new constants at the end.
		return code.ordinal();
	};

	public ErrorCode getCodeEnum(){
		return code;
	}

	@Override
	public String toString() {
		return "SDKError [code=" + code + "]";
	}

	private final ErrorCode code;
}
