/*
 * Maps each message category to a lowercase wire string through a static map that is filled once
 * when the enum initializes. fromShortString reads a string back case-insensitively, and anything
 * unmatched is logged and becomes Unknown.
 */
package org.syvirel.base.data;

import java.util.HashMap;
import java.util.Map;

import org.syvirel.common.util.CommonLogger;
import org.syvirel.common.util.Utils;

/**
 * This is the message category
 */
public enum SyvirelMessageCategory {

	Unknown,
	Default,
	Info,
	Warning,
	Success,
	Failure;
	
	private final static String sUnknown = "$$unknown$$";
	private final static String sDefault = "default";
	private final static String sInfo = "info";
	private final static String sWarning = "warning";
	private final static String sSuccess = "success";
	private final static String sFailure = "failure";
	
	private static Map<SyvirelMessageCategory, String> shortStringMapping = new HashMap<SyvirelMessageCategory, String>();
	static {
		shortStringMapping.put(Unknown, sUnknown);
		shortStringMapping.put(Default, sDefault);
		shortStringMapping.put(Info, sInfo);
		shortStringMapping.put(Warning, sWarning);
		shortStringMapping.put(Success, sSuccess);
		shortStringMapping.put(Failure, sFailure);
	}

	/**
	 * Scans every map entry; the six values differ, so iteration order does not matter and
	 * "WARNING" gives Warning. A null argument matches nothing, because equalsIgnoreCase(null) is
	 * false, so it ends in the warning and Unknown.
	 */
	public static SyvirelMessageCategory fromShortString(String shortString) {
		for (Map.Entry<SyvirelMessageCategory, String> entry : shortStringMapping.entrySet()) {
			if (entry.getValue().equalsIgnoreCase(shortString)) {
				return entry.getKey();
			}
		}

		CommonLogger.w(Utils.getTag(SyvirelMessageCategory.class), "Unknown type " + shortString + " - defaulting to unknown.");
		return Unknown;
	}

	/**
	 * Returns the constant's Java name, so Info gives "Info" rather than the mapped "info".
	 */
	public static String toShortString(SyvirelMessageCategory type) {
		return type.toString();
	}

	/**
	 * Looks the constant up in the map, so Success gives "success".
	 */
	public final String toShortString() {
		if (shortStringMapping.containsKey(this)) {
			return shortStringMapping.get(this);
		} else {
			CommonLogger.w(Utils.getTag(SyvirelMessageCategory.class), "Unhandled type " + this + " - defaulting to unknown.");
			return sUnknown;
		}
	}

}
