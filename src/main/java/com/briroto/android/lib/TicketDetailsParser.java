/*
 * Streams a ticket-details JSON object into a fresh user and ticket. Depth-3 values fill the
 * user's id, nickname and avatar URL and the ticket's duration, expiry and message. Depth-4
 * objects keyed "destination" or "recipient" buffer their fields, and endObject turns them into a
 * destination place or an added invite. Every value is matched against the key last seen by
 * startPair. The handler pops itself from the shared stack when an object closes at its end depth.
 */
package com.briroto.android.lib;

import com.briroto.android.lib.json.GJsonHandlerStack;
import com.briroto.android.lib.json.GJsonPrimitive;
import com.briroto.android.lib.json.JsonHandlerBasic;

final class TicketDetailsParser extends JsonHandlerBasic
{
	/**
	 * 	Constructor.
	 *
	 * 	@param	handlerStack
	 * 	@param	endDepth
	 */
	public TicketDetailsParser(GJsonHandlerStack handlerStack, int endDepth)
	{
		_handlerStack = handlerStack;
		_endDepth = endDepth;

		this.user = new UserImpl();
		this.ticket = new TicketImpl(false);

		_inDestination = false;
		_inRecipient = false;

		// NaN marks a coordinate not yet seen; a destination lacking lat or lng is still built,
		// with NaN in the missing one.
		_destinationLat = Double.NaN;
		_destinationLng = Double.NaN;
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
		// Both primitive and startObject read this key, so it must always hold the name of the
		// pair being parsed.
		_currentKey = name;
		return true;
	}

	/**
	 * 	Overrides JsonHandlerBasic.endPair.
	 *
	 * 	@param	depth
	 *
	 * 	@return	boolean
	 */
	@Override
	public final boolean endPair(int depth)
	{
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
		switch (depth)
		{
			case 3:
				if (_currentKey.equals("id"))
				{
					this.user.setId(primitive.ownString(true));
				}
				else if (_currentKey.equals("name"))
				{
					this.user.setNicknameCore(primitive.ownString(false));
				}
				else if (_currentKey.equals("avatar"))
				{
					GImagePrivate avatar = (GImagePrivate)this.user.getAvatar();
					avatar.setUrl(primitive.ownString(false));
				}
				else if (_currentKey.equals("duration"))
				{
					// The long is narrowed to int, so a value outside int range wraps.
					this.ticket.setDuration((int)primitive.getLong());
				}
				else if (_currentKey.equals("end_time"))
				{
					this.ticket.setExpireTime(primitive.getLong(), true);
				}
				else if (_currentKey.equals("message"))
				{
					this.ticket.setMessage(primitive.ownString(false));
				}
				break;

			// Depth 4 holds the fields of a destination or recipient object; "name" fills
			// _destinationName for either kind.
			case 4:
				if (_currentKey.equals("name"))
				{
					_destinationName = primitive.ownString(false);
				}
				else if (_currentKey.equals("lat"))
				{
					_destinationLat = primitive.getDouble();
				}
				else if (_currentKey.equals("lng"))
				{
					_destinationLng = primitive.getDouble();
				}
				else if (_currentKey.equals("type"))
				{
					_inviteType = primitive.ownString(true);
				}
				else if (_currentKey.equals("address"))
				{
					_inviteAddress = primitive.ownString(false);
				}
				break;
		}
		return true;
	}

	/**
	 * 	Overrides JsonHandlerBasic.startObject.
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
			// Reset the name when starting either nested object.
			_destinationName = null;

			// Any other depth-4 key leaves both flags as they were, so endObject acts on the kind
			// set by the previous object.
			if (_currentKey.equals("destination"))
			{
				_inDestination = true;
				_inRecipient = false;
			}
			else if (_currentKey.equals("recipient"))
			{
				_inDestination = false;
				_inRecipient = true;
			}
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
		if (4 == depth)
		{
			if (_inDestination)
			{
				// The place is built from whatever name and coordinates were buffered while the
				// object was open.
				this.ticket.setDestination(new PlaceImpl(_destinationLat, _destinationLng, _destinationName));
			}
			else if (_inRecipient)
			{
				// The recipient's buffered type text is mapped by Invite.parseType, and the invite
				// is built from it with the buffered name and address.
				int type = Invite.parseType(_inviteType);
				this.ticket.addInvite(new Invite(type, null, _destinationName, _inviteAddress));
			}
		}
		else if (depth == _endDepth)
		{
			_handlerStack.popHandler();
		}
		return true;
	}

	/**
	 * Public results, read by the owner once the handler has been popped.
	 */
	public GUserPrivate user;
	public GTicketPrivate ticket;

	private GJsonHandlerStack _handlerStack;
	private int _endDepth;

	private String _currentKey;
	private String _destinationName;
	private String _inviteType;
	private String _inviteAddress;

	private boolean _inDestination;
	private boolean _inRecipient;

	private double _destinationLat;
	private double _destinationLng;
}
