package org.syvirel.sdk.core;

/**
 * Timings of the SDK layer.
 */
public class SyvirelSDKConstants {
	/** Minimum interval in seconds between two position updates sent for the active ride. */
	public static final int DEFAULT_ACTIVE_BEAT_EXECUTION_FREQUENCY = 30;

	/** An event fetch running longer than this (seconds) is cancelled. */
	public static final int MAX_EVENT_FETCH_EXECUTION_TIME_TO_CANCEL_IN_SEC = 60;
}
