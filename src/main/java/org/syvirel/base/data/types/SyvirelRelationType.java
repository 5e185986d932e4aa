package org.syvirel.base.data.types;

import java.util.HashMap;
import java.util.Map;

import org.syvirel.common.util.CommonLogger;
import org.syvirel.common.util.Utils;

public enum SyvirelRelationType
{
	Unknown,
	User,
	Group;

	/*
	 * Short string translation support
	 */

	private static final String sUnknown = "$$unknown$$";
	/**
	 * Stored capitalised; lookup ignores case so "user" parses too, but toShortString always emits
	 * "User".
	 */
	private static final String sUser = "User";
	private static final String sGroup = "Group";

	private static Map<SyvirelRelationType, String> shortStringMapping;

	static
	{
		shortStringMapping = new HashMap<SyvirelRelationType, String>();

		shortStringMapping.put(Unknown, sUnknown);
		shortStringMapping.put(User, sUser);
		shortStringMapping.put(Group, sGroup);
	}

	/**
	 * Gets the correct type for a short string.
	 *
	 * @param value a string
	 * @return Returns the correct {@link SyvirelRelationType}, never null !
	 */
	public static SyvirelRelationType fromShortString(String value)
	{
		// Null matches nothing because equalsIgnoreCase returns false for it, giving Unknown.
		for(Map.Entry<SyvirelRelationType, String> entry : shortStringMapping.entrySet())
		{
			if (entry.getValue().equalsIgnoreCase(value))
			{
				return entry.getKey();
			}
		}
		CommonLogger.w(Utils.getTag(SyvirelRelationType.class), "Unknown type " + value + " - defaulting to unknown.");
		return Unknown;
	}

	/**
	 * Gets the name of a type.
	 *
	 * @param value a type
	 * @return Returns the name of the given type.
	 */
	public static String toShortString(SyvirelRelationType value)
	{
		return value.toString();
	}

	/**
	 * @see SyvirelRelationType#toShortString(SyvirelRelationType)
	 */
	public final String toShortString()
	{
		// Reached only for a constant missing from the map, which then serialises as the unknown
		// sentinel.
		if (this.shortStringMapping.containsKey(this))
		{
			return this.shortStringMapping.get(this);
		}
		else
		{
			CommonLogger.w(Utils.getTag(SyvirelRelationType.class), "Unhandled type " + this + " - defaulting to unknown.");
			return sUnknown;
		}
	}
}
