/*
 * Converts the constants to and from lower-case strings such as "all_future", through a map filled
 * once by a static block; lookups ignore case and unmatched input becomes Unknown.
 */
package org.syvirel.base.data.types;

import java.util.HashMap;
import java.util.Map;

import org.syvirel.common.util.CommonLogger;
import org.syvirel.common.util.Utils;

public enum SyvirelRideUpdateBehavior
{
	Unknown,
	Self,
	All,
	AllFuture;
	
	/*
	 * Short string translation support 
	 */
	
	private static final String sUnknown = "$$unknown$$";
	private static final String sSelf = "self";
	private static final String sAll = "all";
	private static final String sAllFuture = "all_future";
	
	private static Map<SyvirelRideUpdateBehavior, String> shortStringMapping;
	
	static
	{
		shortStringMapping = new HashMap<SyvirelRideUpdateBehavior, String>();
		
		shortStringMapping.put(Unknown, sUnknown);
		shortStringMapping.put(Self, sSelf);
		shortStringMapping.put(All, sAll);
		shortStringMapping.put(AllFuture, sAllFuture);
	}

	public static SyvirelRideUpdateBehavior fromShortString(String value)
	{
		for(Map.Entry<SyvirelRideUpdateBehavior, String> entry : shortStringMapping.entrySet())  
	    {  
	    	if (entry.getValue().equalsIgnoreCase(value))
	    	{
	    		return entry.getKey();
	    	}
	    }
		// A miss, e.g. "allfuture" without the underscore, or null, is logged and returns Unknown
		// rather than null.
		CommonLogger.w(Utils.getTag(SyvirelRideUpdateBehavior.class), "Unknown type " + value + " - defaulting to unknown.");
		return Unknown;
	}

	public static String toShortString(SyvirelRideUpdateBehavior value)
	{
		// Delegates to the instance method, so both forms return the mapped string such as "self".
		return value.toShortString();
	}

	public final String toShortString()
	{
		// Every constant has an entry, so the fallback is reached only by a constant added without
		// one.
		if (this.shortStringMapping.containsKey(this))
		{
			return this.shortStringMapping.get(this);
		}
		else
		{
			CommonLogger.w(Utils.getTag(SyvirelRideUpdateBehavior.class), "Unhandled type " + this + " - defaulting to unknown.");
			return sUnknown;
		}
	}
}
