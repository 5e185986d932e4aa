/*
 * Translates the categories to and from lower-case strings held in a map filled once by a static
 * block; parsing ignores case and falls back to Unknown, logging a warning, for any unmatched or
 * null input.
 */
package org.syvirel.base.data.types;

import java.util.HashMap;
import java.util.Map;

import org.syvirel.common.util.CommonLogger;
import org.syvirel.common.util.Utils;

public enum SyvirelRideMatchCategory
{
	Unknown,
	Suggested,
	Negotiation,
	Negotiated,
	Deprecated;
	
	/*
	 * Short string translation support 
	 */
	
	private static final String sUnknown = "$$unknown$$";
	private static final String sSuggested = "suggested";
	private static final String sNegotiation = "negotiation";
	private static final String sNegotiated = "negotiated";
	private static final String sDeprecated = "deprecated";
	
	private static Map<SyvirelRideMatchCategory, String> shortStringMapping;
	
	static
	{
		shortStringMapping = new HashMap<SyvirelRideMatchCategory, String>();
		
		shortStringMapping.put(Unknown, sUnknown);
		shortStringMapping.put(Suggested, sSuggested);
		shortStringMapping.put(Negotiation, sNegotiation);
		shortStringMapping.put(Negotiated, sNegotiated);
		shortStringMapping.put(Deprecated, sDeprecated);
	}

	public static SyvirelRideMatchCategory fromShortString(String value)
	{
		for(Map.Entry<SyvirelRideMatchCategory, String> entry : shortStringMapping.entrySet())  
	    {  
	    	if (entry.getValue().equalsIgnoreCase(value))
	    	{
	    		return entry.getKey();
	    	}
	    }
		CommonLogger.w(Utils.getTag(SyvirelRideMatchCategory.class), "Unknown type " + value + " - defaulting to unknown.");
		return Unknown;
	}

	/**
	 * Returns the enum name, not the mapped string: Negotiated gives "Negotiated", while the
	 * instance form gives "negotiated"; fromShortString accepts both because matching ignores
	 * case.
	 */
	public static String toShortString(SyvirelRideMatchCategory value)
	{
		return value.toString();
	}

	public final String toShortString()
	{
		// True for all five constants, so the fallback runs only for a constant added without a
		// map entry.
		if (this.shortStringMapping.containsKey(this))
		{
			return this.shortStringMapping.get(this);
		}
		else
		{
			CommonLogger.w(Utils.getTag(SyvirelRideMatchCategory.class), "Unhandled type " + this + " - defaulting to unknown.");
			return sUnknown;
		}
	}
}
