package org.syvirel.common;

import org.syvirel.common.util.CommonLogger;

/**
 * Settings shared by all layers of the library.
 */
public class CommonConstants {
	/** When set, internal dispatch and resource lookup failures stop with an assertion. */
	public static boolean DEBUG_MODE_ENABLED = false;

	public static final String ERROR_DOMAIN_COMMON = "org.syvirel.common";

	/** Set by SyvirelApplication.createSyvirelApplication. */
	public static CommonLogger.LogLevel LOG_LEVEL;
}
