/*
 * Parses a ticket reply, handling only depth-2 values and depth-3 containers itself and handing
 * nested sections to child handlers pushed on the shared stack. A "reply" object goes to a
 * TicketJsonHandler filling replyTicket, "properties" or "data" arrays go to a
 * TicketUpdateHandler, and "recipients" and "location" arrays go to the invite and location
 * parsers. Those children write back into this parser's public fields, so the owner reads ticket,
 * user, invites and the row vectors after parsing. The handler pops itself when an object closes
 * at its end depth.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GDataRow;
import com.briroto.android.api.GInvite;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.json.GJsonHandlerStack;
import com.briroto.android.lib.json.GJsonPrimitive;
import com.briroto.android.lib.json.JsonHandlerBasic;

final class TicketReplyParser extends JsonHandlerBasic
{
	/**
	 * 	Constructor.
	 *
	 * 	@param	handlerStack		The parser's handler stack.
	 * 	@param	endDepth			The depth to finish parsing.
	 */
	public TicketReplyParser(GJsonHandlerStack handlerStack, int endDepth)
	{
		_handlerStack = handlerStack;
		_endDepth = endDepth;

		this.user = new UserImpl();
		this.ticket = new TicketImpl(true);

		// After construction this class assigns only hasProperties; the other flags stay false
		// unless another holder of this parser sets them.
		this.hasProperties = false;
		this.hasData = false;
		this.hasRecipients = false;
		this.hasLocation = false;
		this.clearProperties = false;
		this.hasReference = false;
		this.hasMessage = false;

		this.propertyRows = new GVector<GDataRow>();
		this.removedPropertyRows = new GVector<GDataRow>();
		// InviteJsonParser adds here each recipient that had no type; typed ones go straight into
		// ticket.
		this.invites = new GVector<GInvite>();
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
			case 2:
				// Invite properties.
				if (_currentKey.equals("next"))
				{
					// The next token is stored on the ticket, not on this parser.
					this.ticket.setNext(primitive.getLong());
				}
				else if (_currentKey.equals("reference"))
				{
					// A reference at depth 2 is kept as a plain field for the owner to apply.
					this.reference = primitive.ownString(true);
				}
				break;
		}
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
		if (3 == depth)
		{
			if (_currentKey.equals("reply"))
			{
				this.replyTicket = new TicketImpl(false);
				// The reply is parsed into its own ticket, kept apart from ticket.
				_handlerStack.pushHandler( new TicketJsonHandler(_handlerStack, this.replyTicket), 1 );
			}
		}
		return true;
	}

	/**
	 * 	Overrides JsonHandlerBasic.startArray.
	 *
	 * 	@param	depth
	 *
	 * 	@return	boolean
	 */
	@Override
	public final boolean startArray(int depth)
	{
		if (3 == depth)
		{
			boolean isProperties = _currentKey.equals("properties");
			if (isProperties || _currentKey.equals("data"))
			{
				// Both keys share one handler; hasProperties records which, true only for
				// "properties", and a later array overrides an earlier one.
				this.hasProperties = isProperties;
				_handlerStack.pushHandler(new TicketUpdateHandler(_handlerStack, Helpers.wrapThis(this)), 1);
			}
			else if (_currentKey.equals("recipients"))
			{
				// The array's depth is passed on so the child pops itself when this array closes.
				_handlerStack.pushHandler(new InviteJsonParser(_handlerStack, depth, Helpers.wrapThis(this)));
			}
			else if (_currentKey.equals("location"))
			{
				_handlerStack.pushHandler(new LocationJsonParser(_handlerStack, depth, Helpers.wrapThis(this)));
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
		// Nested objects at other depths pass through without effect.
		if (depth == _endDepth)
		{
			_handlerStack.popHandler();
		}
		return true;
	}

	public boolean hasProperties;
	public boolean hasData;
	public boolean hasRecipients;
	public boolean hasLocation;
	public boolean clearProperties;
	public boolean hasReference;
	public boolean hasMessage;

	public GTicketPrivate replyTicket;

	public GTicketPrivate ticket;
	public GUserPrivate user;
	public GVector<GInvite> invites;
	public GVector<GDataRow> propertyRows;
	public GVector<GDataRow> removedPropertyRows;
	public String reference;

	private GJsonHandlerStack _handlerStack;
	private int _endDepth;

	private String _currentKey;
}
