/*
 * Exposes one call, index 0, which returns a string of characters decoded by StringFactory; the
 * nested Factory lets other code build CharacterSet results.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_ICharacterSet;

public class CharacterSet
	extends ObjectBase
	implements NK_ICharacterSet
{
	public static ResultFactory<CharacterSet>			factory						= new Factory();

	private static Method<String>						getCharacters				= new Method<String>			(0, StringFactory.factory);

	@Override
	public int getClassId()
	{
		// The ordinal of IF_CHARACTERSET identifies this class, and reordering InterfaceId changes
		// it.
		return InterfaceId.IF_CHARACTERSET.ordinal();
	}

	@SuppressWarnings("hiding")
	private static class Factory
		extends ObjectFactory<CharacterSet>
	{
		@Override
		public CharacterSet create()
		{
			return new CharacterSet();
		}
	}

	@Override
	public String getCharacters()
	{
		return getCharacters.query(this);
	}
}
