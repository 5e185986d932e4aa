package com.briroto.android.lib;

import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.json.GJsonHandlerStack;
import com.briroto.android.lib.json.GJsonPrimitive;
import com.briroto.android.lib.json.JsonHandlerBasic;

/**
 * Parses the recipients array. Each object at depth 4 is one invite.
 */
final class InviteJsonParser extends JsonHandlerBasic
{
	/**
	 * 	Constructor.
	 *
	 * 	@param	handlerStack
	 * 	@param	endDepth
	 * 	@param	parent
	 */
	public InviteJsonParser(GJsonHandlerStack handlerStack, int endDepth, TicketReplyParser parent)
	{
		_handlerStack = handlerStack;
		_endDepth = endDepth;
		_parent = parent;
	}

	/**
	 * 	Overrides JsonHandlerBasic.startPair.
	 *
	 * 	@param	depth
	 * 	@param	name
	 *
	 * 	@return	boolean
	 */
	@Override
	public final boolean startPair(int depth, String name)
	{
		_currentKey = name;
		return true;
	}

	/**
	 *	Overrides JsonHandlerBasic.startObject.
	 *
	 * 	@param	depth
	 *
	 * 	@return	boolean
	 */
	@Override
	public final boolean startObject(int depth)
	{
		if (4 == depth)
		{
			// Each object gets a fresh invite. _hasType is reset so that one typed entry does not
			// mark the next entry as typed.
			_invite = new Invite();
			_hasType = false;
		}
		return true;
	}

	/**
	 * 	Overrides JsonHandlerBasic.endObject.
	 *
	 * 	@param depth
	 *
	 * 	@return boolean
	 */
	@Override
	public final boolean endObject(int depth)
	{
		// Untyped entries are update records. TicketMergeRequest removes the ticket invites whose
		// codes match them.
		if (4 == depth)
		{
			if (_hasType)
			{
				// Invites with a type are added to the ticket
				_parent.ticket.addInviteCore(_invite);
			}
			else
			{
				// Invites without a type are collected separately
				_parent.invites.addElement(_invite);
			}
			_invite = null;
		}
		return true;
	}
	/**
	 * 	Overrides JsonHandlerBasic.primitive.
	 *
	 * 	@param	depth
	 * 	@param	primitive
	 *
	 * 	@return	boolean
	 */
	@Override
	public final boolean primitive(int depth, GJsonPrimitive primitive)
	{
		if (4 == depth)
		{
			if (_currentKey.equals("id"))
			{
				long id = primitive.getLong();
				// The numeric id becomes the invite code; for example, 12345 becomes "12345".
				_invite.setCode(Helpers.toString(id));
			}
			else if (_currentKey.equals("type"))
			{
				String type = primitive.getString(true);
				_invite.setType(Invite.parseType(type));
				_hasType = true;
			}
			else if (_currentKey.equals("subtype"))
			{
				_invite.setSubtype(primitive.ownString(false));
			}
			else if (_currentKey.equals("name"))
			{
				_invite.setName(primitive.ownString(false));
			}
			else if (_currentKey.equals("address"))
			{
				_invite.setAddress(primitive.ownString(false));
			}
		}
		return true;
	}

	/**
	 * 	Overrides JsonHandlerBasic.endArray.
	 *
	 * 	@param	depth
	 *
	 * 	@return	boolean
	 */
	@Override
	public final boolean endArray(int depth)
	{
		// endDepth is the depth of the recipients array, so closing that array returns control to
		// the parent parser.
		if (_endDepth == depth)
		{
			_handlerStack.popHandler();
		}
		return true;
	}

	private TicketReplyParser _parent;
	private GJsonHandlerStack _handlerStack;
	private GInvitePrivate _invite;

	private int _endDepth;
	private String _currentKey;

	private boolean _hasType;
}
