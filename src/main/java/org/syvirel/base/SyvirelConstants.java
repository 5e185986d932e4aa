package org.syvirel.base;

/**
 * Settings of the base layer: timings, preference keys and API header names.
 */
public class SyvirelConstants {
	/** The network activity indicator drops one count after this quiet time. */
	public static final int PROGRESS_COUNTER_AUTO_DECREMENT_IN_MS = 30000;

	/** A token is touched when less than this share of its time to live remains. */
	public static final int DEFAULT_TOKEN_TTL_REMAINING_FOR_TOUCH_IN_PERCENT = 25;

	public static final String SETTINGS_OPTION_SDK_INTEGRATION_DISABLED = "sdk_integration_disabled";
	public static final boolean SETTINGS_OPTION_DEFAULT_SDK_INTEGRATION_DISABLED = false;
	public static final String SETTINGS_OPTION_DETOUR_HINT_NOSHOW = "detour_hint_noshow";
	public static final String SETTINGS_OPTION_LAST_USERNAME = "last_username";
	public static final String SETTINGS_OPTION_NOTIFICATION_PUSH = "notification_push";
	public static final String SETTINGS_OPTION_NOTIFICATION_STATUSBAR = "notification_statusbar";
	public static final String SETTINGS_OPTION_WIZARD_WAS_SHOWN = "wizard_was_shown";

	/** Response header that tells how many pages a paged list has. */
	public static final String SYVIREL_API_HEADER_PAGINATION_TOTAL_PAGES = "X-Total-Pages";
}
