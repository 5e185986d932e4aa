package org.syvirel.base.data.types;

import java.util.HashMap;
import java.util.Map;

import org.syvirel.common.util.CommonLogger;
import org.syvirel.common.util.Utils;

public enum SyvirelRideCategory
{
	/**
	 * Shares several wire strings with SyvirelRideMatchCategory, but the two enums parse
	 * independently.
	 */
	Unknown,
	Searching,
	Suggested,
	Negotiation,
	Negotiated,
	Expired;
	
	/*
	 * Short string translation support 
	 */
	
	private static final String sUnknown = "$$unknown$$";
	private static final String sSearching = "searching";
	private static final String sSuggested = "suggested";
	private static final String sNegotiation = "negotiation";
	private static final String sNegotiated = "negotiated";
	private static final String sExpired = "expired";
	
	private static Map<SyvirelRideCategory, String> shortStringMapping;
	
	static
	{
		// Each short string must stay distinct ignoring case; the parser scans HashMap entries in
		// unspecified order and returns the first hit.
		shortStringMapping = new HashMap<SyvirelRideCategory, String>();
		
		shortStringMapping.put(Unknown, sUnknown);
		shortStringMapping.put(Searching, sSearching);
		shortStringMapping.put(Suggested, sSuggested);
		shortStringMapping.put(Negotiation, sNegotiation);
		shortStringMapping.put(Negotiated, sNegotiated);
		shortStringMapping.put(Expired, sExpired);
	}

	/**
	 * Gets the correct category for a short string.
	 * 
	 * @param value a string
	 * @return Returns the correct {@link SyvirelRideCategory}, never null !
	 */
	public static SyvirelRideCategory fromShortString(String value)
	{
		// Null or unrecognised input, e.g. "deprecated", logs a warning and yields Unknown.
		for(Map.Entry<SyvirelRideCategory, String> entry : shortStringMapping.entrySet())  
	    {  
	    	if (entry.getValue().equalsIgnoreCase(value))
	    	{
	    		return entry.getKey();
	    	}
	    }
		CommonLogger.w(Utils.getTag(SyvirelRideCategory.class), "Unknown type " + value + " - defaulting to unknown.");
		return Unknown;
	}

	/**
	 * Gets the name of a category.
	 * 
	 * @param value a category
	 * @return Returns the name of the given category.
	 */
	public static String toShortString(SyvirelRideCategory value)
	{
		return value.toString();
	}

	/**
	 * @see SyvirelRideCategory#toShortString(SyvirelRideCategory)
	 */
	public final String toShortString()
	{
		// The else branch is taken only for a constant added without a mapping entry.
		if (this.shortStringMapping.containsKey(this))
		{
			return this.shortStringMapping.get(this);
		}
		else
		{
			CommonLogger.w(Utils.getTag(SyvirelRideCategory.class), "Unhandled type " + this + " - defaulting to unknown.");
			return sUnknown;
		}
	}
}
