package com.briroto.android.lib;

import com.briroto.android.api.GEventSink;
import com.briroto.android.api.GInvite;
import com.briroto.android.core.GArray;
import com.briroto.android.hal.Helpers;

/**
 * Loads an invite code and dispatches on the response kind: ticket, group or member. Subclasses
 * override the apply and failure steps.
 */
class InviteRequest extends BaseApiEndpoint
{
	/**
	 * 	Constructs a new invite request object.
	 *
	 * 	@param	briroto			Briroto instance.
	 * 	@param	code			Invite code.
	 * 	@param	listener		Callback listener for notifications.
	 * 	@param	flags			The request flags (properties only).
	 * 	@param	invite			Related invite object.
	 */
	public InviteRequest(GBrirotoPrivate briroto, String code, GEventSink listener, int flags, GInvite invite)
	{
		this.briroto = briroto;
		this.code = code;
		_listener = listener;

		eventType = 2;

		eventFlags = 1;
		failureEventFlags = 2;

		_flags = flags;
		_invite = invite;

		// fullPage and nextToken default to a full first load; subclasses may change both before
		// url is built.
		fullPage = true;
		// Bit 1 asks for properties only; bit 2 starts tracking the user after viewing.
		_propertiesOnly = (_flags & 1) != 0;
		_mergeTrack = (_flags & 2) != 0;
		nextToken = 0L;
		// Read once here, so a later config change does not affect this request.
		_trackTrimming = this.briroto.getConfigPrivate().isTrackTrimmingEnabled();
		
		response = inviteResponseHandler = new InviteResponseHandler();
	}

	/**
	 * 	Overrides BaseApiEndpoint.url.
	 *
	 * 	@param	builder		StringBuilder into which the URL will be written.
	 *
	 * 	@return	true if the URL has a query string.
	 */
	@Override
	public boolean url(StringBuilder builder)
	{
		builder.append("invites/");
		builder.append(code);
		// sep becomes '&' once a query has begun. For code ABC, fullPage false, nextToken 5 and
		// trimming off, the result is invites/ABC?limit=0&next=5&full_trail=true, and true is
		// returned.
		char sep = '?';
		if (_propertiesOnly)
		{
			// Properties loads skip paging; only full_trail may follow.
			builder.append("/properties");
		}
		else
		{
			if (!fullPage)
			{
				builder.append("?limit=0");
				sep = '&';
			}
			if (0L != nextToken)
			{
				builder.append(sep);
				builder.append("next=");
				builder.append(nextToken);
				sep = '&';
			}
		}
		if (!_trackTrimming)
		{
			builder.append(sep);
			builder.append("full_trail=true");
			sep = '&';
		}
		return ('&' == sep);
	}

	/**
	 * 	Overrides BaseApiEndpoint.userAgent.
	 *
	 * 	@return	true if a user agent header is necessary.
	 */
	@Override
	public boolean userAgent()
	{
		return true;
	}

	/**
	 * 	Overrides BaseApiEndpoint.process.
	 *
	 * 	@return	true if the response was successfully processed.
	 */
	@Override
	public boolean process()
	{
		boolean result = false;
		if (inviteResponseHandler.result.equals("ok"))
		{
			// One handler is expected. An ok response with none yields false, yet still notifies
			// the listener.
			if (null != inviteResponseHandler.ticketInviteHandler)
			{
				result = applyTicketResponse();
			}
			else if (null != inviteResponseHandler.groupInviteHandler)
			{
				result = applyGroupResponse();
			}
			else if (null != inviteResponseHandler.ticketRequestHandler)
			{
				result = applyMemberResponse();
			}
			// The listener hears success even when the apply step returned false.
			if ((null != _listener) && (0 != eventFlags))
			{
				_listener.eventsOccurred(briroto, eventType, eventFlags, code);
			}
		}
		else
		{
			// Only bad invite codes are reported as failures
			if (inviteResponseHandler.error.equals("invite_code"))
			{
				result = reportFailure();
			}
			else
			{
				// Other errors are treated as processed
				result = true;
			}
		}
		return result;
	}

	/* from BaseApiEndpoint */
	@Override
	public void cancel()
	{
		response = inviteResponseHandler = new InviteResponseHandler();
	}

	/* Application defaults */
	protected boolean applyTicketResponse()
	{
		// It's a ticket response
		GUserManagerPrivate userManager = (GUserManagerPrivate)briroto.getUserManager();
		GUserPrivate user = inviteResponseHandler.ticketInviteHandler.user;
		GTicketPrivate ticket = inviteResponseHandler.ticketInviteHandler.ticket;

		GTrackPrivate track = (GTrackPrivate)ticket.getTrack();
		if (track.length() > 0)
		{
			user.setLocation(track.getLocationsRaw().getLast());
		}
		// The invite code serves as both the ticket's code and its id.
		ticket.setCode(code);
		ticket.setId(code);
		ticket.updateState(briroto.getTime());
		
		GTicketPrivate requestTicket = inviteResponseHandler.ticketInviteHandler.replyTicket;
		if (null != requestTicket)
		{
			// A reply ticket's invites are tagged with this code as their reference before the
			// ticket is attached.
			addReferenceToInvites(requestTicket);			
			ticket.setRequestTicket(requestTicket);
		}
		
		String reference = inviteResponseHandler.ticketInviteHandler.reference;
		if (!Helpers.isEmpty(reference))
		{
			ticket.setReference(reference);
		}

		// Resolve to the user instance known to the user manager
		user = userManager.resolveUser(user);

		// If no user resolves, the ticket is dropped but the response still counts as processed.
		if (null != user)
		{
			UserTicketImpl pair = new UserTicketImpl(user, ticket, _invite);
			if (_propertiesOnly)
			{
				// Post a ticket properties update
				ticket.setNext(0L);
				if ( user.findTicketByInviteCode(code) == null )
				{
					// Only report the view if the user doesn't already have this ticket
					briroto.eventsOccurred(briroto, 1, 4194304, pair);
				}
			}
			else
			{
				// Full loads hand the pair to the user manager. Tracking starts only when bit 2
				// was set.
				userManager.viewTicket(pair);
				if (_mergeTrack)
				{
					userManager.startTracking(user);
				}
			}
		}
		return true;
	}

	/* Application defaults */
	protected boolean applyGroupResponse()
	{
		boolean result = false;
		UserJsonHandler handler = inviteResponseHandler.groupInviteHandler;
		if (Helpers.isEmpty(handler.groupId))
		{
			// No group id -- just fail out
			result = reportFailure();
		}
		else
		{
			// Its a group response
			GGroupManagerPrivate groupManager = (GGroupManagerPrivate)briroto.getGroupManager();
			// A group that is already joined or pending counts as success and raises no event.
			if (null != groupManager.findGroupByGroupId(handler.groupId))
			{
				// Already in this group -- not an error
				result = true;
			}
			else if (null != groupManager.findPendingGroupByGroupId(handler.groupId))
			{
				// Already pending for this group -- not an error
				result = true;
			}
			else
			{
				// Create the group
				GGroupPrivate group = new GroupImpl(false);
				group.setCode(code);
				// The group is registered as pending before its id and member are set; state 3 and
				// the event come last.
				groupManager.addPendingGroup(group);
				group.setId(handler.groupId);
				String userId = handler.user.getId();
				if ( ! Helpers.isEmpty(userId) )
				{
					// Add the response's user as a member.
					GGroupMemberPrivate member = new GroupMember(null, null);
					member.setUserId(userId);

					group.addMember(member);
				}
				group.setState(3);
				groupManager.eventsOccurred(briroto, 9, 2, group);

				result = true;
			}
		}
		return result;
	}

	/* Application defaults */
	protected boolean applyMemberResponse()
	{
		// It's a member response
		GUserManagerPrivate userManager = (GUserManagerPrivate)briroto.getUserManager();
		GUserPrivate user = inviteResponseHandler.ticketRequestHandler.user;
		GTicketPrivate ticket = inviteResponseHandler.ticketRequestHandler.ticket;

		ticket.setCode(code);

		// Add any attached invite references
		if (null != ticket)
		{
			addReferenceToInvites(ticket);		
		}

		// Load and resolve user
		user = userManager.resolveUser(user);

		// Fire event
		UserTicketImpl pair = new UserTicketImpl(user, ticket, _invite);
		briroto.eventsOccurred(briroto, 1, 8388608, pair);

		return true;
	}

	/* Application defaults */
	protected boolean reportFailure()
	{
		if (null != _listener)
		{
			_listener.eventsOccurred(briroto, eventType, failureEventFlags, code);
		}
		return false;
	}

	/**
	 * 	Adds the specified code as a reference code to all the invites in the 
	 * 	specified ticket.
	 *
	 * 	@param	ticket		Ticket who's invites should be parsed.
	 */
	private void addReferenceToInvites(GTicketPrivate ticket)
	{
		GArray<GInvite> invites = ticket.getInvites();
		// A null invite list is treated as empty.
		int length = (null == invites ? 0 : invites.length());
		GInvitePrivate privInvite;
		for (int loop = 0; loop < length; loop++)
		{
			privInvite = (GInvitePrivate)invites.at(loop);
			privInvite.setReference(code);
		}
	}

	/* Known members */
	protected GBrirotoPrivate briroto;
	protected String code;
	
	/* Event endpoint info */
	private GEventSink _listener;
	protected int eventType;
	protected int eventFlags;
	protected int failureEventFlags;

	/* Request properties */
	private int _flags;
	private GInvite _invite;

	/* Request flags */
	protected boolean fullPage;
	private boolean _propertiesOnly;
	private boolean _mergeTrack;
	protected long nextToken;
	private boolean _trackTrimming;

	protected InviteResponseHandler inviteResponseHandler;
}
