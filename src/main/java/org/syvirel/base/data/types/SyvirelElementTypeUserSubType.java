/*
 * Decodes a sub-type from its ordinal, e.g. 3 gives YouCouldKnow; anything outside 0..5, such as
 * -1, returns Invalid.
 */
package org.syvirel.base.data.types;

public enum SyvirelElementTypeUserSubType
{
	Default,
	Contacts,
	RequestingContacts,
	YouCouldKnow,
	NearHomeLocation,
	
	Invalid;

	public static SyvirelElementTypeUserSubType fromOrdinal(int ordinal)
	{
		for (SyvirelElementTypeUserSubType value: SyvirelElementTypeUserSubType.values())
		{
			if (value.ordinal() == ordinal)
			{
				return value;
			}
		}

		return Invalid;
	}
}
