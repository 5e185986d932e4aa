/*
 * Translates each constant to and from a lower-case string via a map filled once by a static
 * block; there is no Unknown constant here, so both directions fall back to Default instead.
 */
package org.syvirel.base.data.types;

import java.util.HashMap;
import java.util.Map;

import org.syvirel.common.util.CommonLogger;
import org.syvirel.common.util.Utils;

public enum SyvirelRideMatchNavInfo
{
	Default,
	Map,
	/**
	 * Its string is "negotiation", so fromShortString("Negotiation") returns this constant.
	 */
	Negotation,
	Profile;
	
	/*
	 * Short string translation support 
	 */
	
	private static final String sNotificationTypeDefault = "default";
	private static final String sNotificationTypeMap = "map";
	private static final String sNotificationTypeNegotiation = "negotiation";
	private static final String sNotificationTypeProfile = "profile";
	
	private static Map<SyvirelRideMatchNavInfo, String> shortStringMapping;
	
	static
	{
		shortStringMapping = new HashMap<SyvirelRideMatchNavInfo, String>();
		
		shortStringMapping.put(Default, sNotificationTypeDefault);
		shortStringMapping.put(Map, sNotificationTypeMap);
		shortStringMapping.put(Negotation, sNotificationTypeNegotiation);
		shortStringMapping.put(Profile, sNotificationTypeProfile);
	}

	/**
	 * Gets the correct nav info for a short string.
	 * 
	 * @param navInfoString a string
	 * @return Returns the correct {@link SyvirelRideMatchNavInfo}, never null !
	 */
	public static SyvirelRideMatchNavInfo fromShortString(String navInfoString) {
		for(Map.Entry<SyvirelRideMatchNavInfo, String> entry : shortStringMapping.entrySet()) {  
	    	// Case-insensitive comparison against each mapped value; null or an unlisted string
	    	// such as "details" matches nothing.
	    	if (entry.getValue().equalsIgnoreCase(navInfoString)) {
	    		return entry.getKey();
	    	}
	    }
		CommonLogger.w(Utils.getTag(SyvirelRideMatchNavInfo.class), "Unknown type " + navInfoString + " - defaulting to unknown.");
		// Unmatched input is logged and yields Default, so callers never get null.
		return Default;
	}

	public static String toShortString(SyvirelRideMatchNavInfo navInfo) {
		return navInfo.toShortString();
	}

	public final String toShortString() {
		// All four constants are mapped, so the else branch, which returns "default", runs only
		// for a constant added without a put.
		if (shortStringMapping.containsKey(this)) {
			return shortStringMapping.get(this);
		} else {
			CommonLogger.w(Utils.getTag(SyvirelRideMatchNavInfo.class), "Unhandled type " + this + " - defaulting to " + sNotificationTypeDefault + ".");
			return sNotificationTypeDefault;
		}
	}
}
