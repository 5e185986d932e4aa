package org.syvirel.base.data.types;

import java.util.HashMap;
import java.util.Map;

import org.syvirel.common.util.CommonLogger;
import org.syvirel.common.util.Utils;

/**
 * Connection types enum
 * 
 */
public enum SyvirelConnectionType
{
	/**
	 * Unknown is the parse fallback; its sentinel "$$unknown$$" also parses back to Unknown.
	 */
	Unknown,
	Facebook;
	
	/*
	 * Short string translation support 
	 */
	
	private static final String sUnknown = "$$unknown$$";
	private static final String sFacebook = "facebook";
	
	private static Map<SyvirelConnectionType, String> shortStringMapping;
	
	static
	{
		shortStringMapping = new HashMap<SyvirelConnectionType, String>();
		
		shortStringMapping.put(Unknown, sUnknown);
		shortStringMapping.put(Facebook, sFacebook);
	}

	/**
	 * Gets the correct type for a short string.
	 * 
	 * @param value a string
	 * @return Returns the correct {@link SyvirelConnectionType}, never null !
	 */
	public static SyvirelConnectionType fromShortString(String value)
	{
		// Whole-string match ignoring case; null matches nothing, so it falls through to Unknown
		// with a warning.
		for(Map.Entry<SyvirelConnectionType, String> entry : shortStringMapping.entrySet())
		{
			if (entry.getValue().equalsIgnoreCase(value))
			{
				return entry.getKey();
			}
		}
		CommonLogger.w(Utils.getTag(SyvirelConnectionType.class), "Unknown type " + value + " - defaulting to unknown.");
		return Unknown;
	}

	/**
	 * Gets the name of a type.
	 * 
	 * @param value a type
	 * @return Returns the name of the given type.
	 */
	public static String toShortString(SyvirelConnectionType value)
	{
		return value.toString();
	}

	/**
	 * @see SyvirelConnectionType#toShortString(SyvirelConnectionType)
	 */
	public final String toShortString()
	{
		// Reached only if a constant is added without a mapping entry.
		if (this.shortStringMapping.containsKey(this))
		{
			return this.shortStringMapping.get(this);
		}
		else
		{
			CommonLogger.w(Utils.getTag(SyvirelConnectionType.class), "Unhandled type " + this + " - defaulting to unknown.");
			return sUnknown;
		}
	}

}
