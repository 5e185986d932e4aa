/*
 * Decodes a sub-type from its ordinal, e.g. 1 gives RideMatch; ordinals outside 0..2 give Invalid,
 * so reordering constants changes decoding.
 */
package org.syvirel.base.data.types;

public enum SyvirelElementTypeConversationMessageSubType
{
	Default,
	RideMatch,
	
	Invalid;

	public static SyvirelElementTypeConversationMessageSubType fromOrdinal(int ordinal)
	{
		for (SyvirelElementTypeConversationMessageSubType value: SyvirelElementTypeConversationMessageSubType.values())
		{
			if (value.ordinal() == ordinal)
			{
				return value;
			}
		}

		return Invalid;
	}
}
