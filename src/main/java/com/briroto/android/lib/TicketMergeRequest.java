package com.briroto.android.lib;

import com.briroto.android.api.GDataRow;
import com.briroto.android.api.GInvite;
import com.briroto.android.api.GTrack;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GLocation;
import com.briroto.android.hal.GHashtable;

/**
 * Reloads an invite already being viewed and merges the result into the existing user and ticket
 * instead of creating new ones.
 */
class TicketMergeRequest extends InviteRequest
{
	/**
	 * 	Constructs a new ticket merge request object.
	 *
	 * 	@param	briroto			Briroto instance.
	 * 	@param	user			Existing user to merge ticket into.
	 * 	@param	ticket			Existing ticket to merge with loaded ticket.
	 * 	@param	fullPage		True if a full page was requested.
	 */
	public TicketMergeRequest(GBrirotoPrivate briroto, GUserPrivate user, GTicketPrivate ticket, boolean fullPage)
	{
		// There are no listener and no flags, so this is always a full invite load and never a
		// properties-only one.
		super(briroto, ticket.getCode(), null, 0, null);

		_user = user;
		_ticket = ticket;
		this.fullPage = fullPage;
		// Starting from the ticket's stored token asks only for newer data; 0 requests everything.
		nextToken = _ticket.getNext();
	}

	/* from InviteRequest */
	@Override
	public boolean userAgent()
	{
		// Merge loads send no user agent header, unlike the base request.
		return false;
	}

	/* from InviteRequest */
	@Override
	protected final boolean applyTicketResponse()
	{
		TicketReplyParser responseHandler = inviteResponseHandler.ticketInviteHandler;
		GUserPrivate user = responseHandler.user;
		GTicketPrivate ticket = responseHandler.ticket;

		long now = briroto.getTime();

		// The merge runs only while the user is still attached and the ticket still has a parent.
		// Otherwise the response is dropped but still counts as processed.
		if ( (null != _user.getBriroto()) && (null != _ticket.getParent()) )
		{
			_user.merge(user, briroto);

			boolean hasProperties = responseHandler.hasProperties;
			int eventFlags = 0;
			_ticket.setNext(ticket.getNext());

			long value = ticket.getStartTime();
			// A zero time means the field was absent, so it never clears a known time.
			if ( (0L != value) && (_ticket.getStartTime() != value) )
			{
				_ticket.setStartTime(value);
				eventFlags = 16;
			}
			value = ticket.getExpireTime();
			if ( (0L != value) && (_ticket.getExpireTime() != value) )
			{
				_ticket.setExpireTime(value, true);
				eventFlags = 16;
			}
			if ( responseHandler.hasData || (null != ticket.getMessage()) )
			{
				_ticket.setMessage(ticket.getMessage());
				eventFlags |= 0x20;
			}
			if ( responseHandler.hasRecipients || (null != ticket.getDestination()) )
			{
				_ticket.setDestination(ticket.getDestination());
				eventFlags |= 0x40;
			}
			if ( responseHandler.hasLocation || (null != ticket.getOwner()) )
			{
				_ticket.setOwner(ticket.getOwner());
				eventFlags |= 0x1000000;
			}

			if (responseHandler.clearProperties)
			{
				// clearProperties wipes the ETA and route even if the response carries new ones.
				_ticket.setEta(0L, 0L);
				_ticket.setRoute(null);
				eventFlags |= 0x300;
			}
			else
			{
				long eta = responseHandler.ticket.getEtaRaw();
				long origin = responseHandler.ticket.getEtaTs();
				// The ETA is applied only when both the value and its origin are non-zero.
				if ( (0L != eta) && (0L != origin) )
				{
					_ticket.setEta(origin, eta);
					eventFlags |= 0x100;
				}
				GTrack route = responseHandler.ticket.getRoute();
				if (null != route)
				{
					_ticket.setRoute(route);
					eventFlags |= 0x200;
				}
			}

			if ( responseHandler.hasMessage || (null != ticket.getTravelMode()) )
			{
				_ticket.setTravelMode(ticket.getTravelMode());
				eventFlags |= 0x400;
			}

			// Merge locations before we update our context
			GTrackPrivate responseTrack = (GTrackPrivate)ticket.getTrack();
			if (0 < responseTrack.length())
			{
				GTrackPrivate track = (GTrackPrivate)_ticket.getTrack();
				GLocation lastBefore = null;
				// A properties response carries the whole trail. It replaces the track outright
				// and clears the new-locations list.
				if (hasProperties)
				{
					track.setLocations(responseTrack.getLocationsRaw());
					track.setNewLocations(null);
				}
				else
				{
					// For non-property updates we merge in new locations
					// We need to capture the last location we had before trimming
					// This ensures that the "master track" gets appended correctly
					track.trim(now, false, briroto.getConfig().getTrackTrimLength());
					if (0 < track.length())
					{
						lastBefore = track.getLocationsRaw().getLast();
					}
					// Locations are merged up to the time of the response's last point.
					track.merge(responseTrack, responseTrack.getLocationsRaw().getLast().getTime());
					if (null != lastBefore)
					{
						// Prepending the last point from before the trim lets the new segment
						// continue from where the old track ended.
						track.getNewLocationsRaw().addFirst(lastBefore);
					}
				}
				// Make sure to update the context's location
				if (0 < track.length())
				{
					_user.setLocation(track.getLocationsRaw().getLast());
				}
				eventFlags |= 0x80;
			}

			int length = responseHandler.propertyRows.size();
			if (length > 0)
			{
				// Save off all the properties
				for (int loop = 0; loop < length; loop++)
				{
					GDataRow row = responseHandler.propertyRows.elementAt(loop);
					_ticket.setPropertyData(row);

					// Handle special cases where we have to inform our user model
					if (row.getName().equals("visibility"))
					{
						_ticket.visibilityChanged();
					}
				}
				// We added/modified properties
				DataEventImpl dataEvent = new DataEventImpl(_ticket, responseHandler.propertyRows);
				// Added or changed rows go out as one data event; removed rows follow in a
				// separate event.
				_ticket.eventsOccurred(briroto, 4, 4194304, dataEvent);
			}
			length = responseHandler.removedPropertyRows.size();
			if (responseHandler.removedPropertyRows.size() > 0)
			{
				// Clear the removed properties
				for (int loop = 0; loop < length; loop++)
				{
					GDataRow row = responseHandler.removedPropertyRows.elementAt(loop);
					_ticket.clearProperty(row.getPartnerId(), row.getName());
				}
				// We removed properties
				DataEventImpl dataEvent = new DataEventImpl(_ticket, responseHandler.removedPropertyRows);
				_ticket.eventsOccurred(briroto, 4, 8388608, dataEvent);
			}
			if (responseHandler.hasProperties)
			{
				// We have to remove all old invites we have -- we'll update the invites via the invites array in the response
				GArray<GInvite> oldInvites = _ticket.getInvites();
				int oldCount = oldInvites.length();
				GArray<GInvite> newInvites = responseHandler.ticket.getInvites();
				int newCount = newInvites.length();
				// Old and new codes are compared only to choose events: 0x2000 if any code is new,
				// 0x8000 if any old code is gone. Duplicate old codes collapse into one lookup
				// entry.
				if (oldCount > 0)
				{
					if (newCount > 0)
					{
						// Build a lookup hash of old invite codes
						GHashtable<String, GInvite> lookup = new GHashtable<String, GInvite>();
						GInvite invite;
						String code;
						for (int loop = 0; loop < oldCount; loop++)
						{
							invite = oldInvites.at(loop);
							lookup.put(invite.getCode(), invite);
						}
						// Cull out hash entries that are still valid
						for (int loop = 0; loop < newCount; loop++)
						{
							invite = newInvites.at(loop);
							code = invite.getCode();
							if (lookup.containsKey(code))
							{
								// Still valid, remove from lookup table
								lookup.remove(code);
							}
							else
							{
								// Not in the lookup, so it is a new invite
								eventFlags |= 0x2000;
							}
						}
						if (lookup.size() > 0)
						{
							// We had invites that were culled as a result of this update
							eventFlags |= 0x8000;
						}
					}
					else
					{
						// If we have no new recipients the old ones are gone
						eventFlags |= 0x8000;
					}
				}
				else
				{
					if (newCount > 0)
					{
						eventFlags |= 0x2000;
					}
				}
				// Remove all the invites, they'll be replaced by any invites in the root request update
				_ticket.removeAllInvites();
			}

			// Add any new invites that we got back in this response
			GArray<GInvite> newInvites = responseHandler.ticket.getInvites();
			int newCount = newInvites.length();
			if (newCount > 0)
			{
				// Add all new invites to the ticket
				for (int loop = 0; loop < newCount; loop++)
				{
					_ticket.addInviteCore(newInvites.at(loop));
				}
				// New invites can turn up during updates, when that's the case 
				// we have new recipients
				if (!responseHandler.hasProperties)
				{
					eventFlags |= 0x2000;
				}
			}
			// Process invite updates
			int updatesCount = responseHandler.invites.length();
			// Each untyped recipient is matched by code and removed. Codes that are not found are
			// ignored, but the removal event is still raised.
			if (updatesCount > 0)
			{
				// Remove the invites listed in the update
				GInvite invite, oldInvite;
				String code;
				for (int loop = 0; loop < updatesCount; loop++)
				{
					invite = responseHandler.invites.at(loop);
					code = invite.getCode();
					oldInvite = _ticket.findInviteByCode(code);
					if (null != oldInvite)
					{
						_ticket.removeInvite(oldInvite, false);
					}
				}
				// Fire event so we know we had invites removed
				eventFlags |= 0x8000;
			}

			// All flags go out in one combined event. The server post is told to remember events
			// only when something changed.
			if (0 != eventFlags)
			{
				// We received updates so fire off events
				_ticket.eventsOccurred(briroto, 4, eventFlags, _ticket);
			}
			if (0 != eventFlags)
			{
				briroto.getServerPost().rememberEvents(32768);
			}

			// Check if expired
			if (_ticket.getExpireTime() < now)
			{
				// Uses the same now as the trim, so the state follows the merged expire time.
				_ticket.updateState(now);
			}

			// Complete state should be checked for atomically
			if (ticket.isCompletedRaw())
			{
				_ticket.setCompleted();
			}
		}
		return true;
	}

	/* from InviteRequest */
	@Override
	protected final boolean applyGroupResponse()
	{
		// Group and member responses are not expected for an existing ticket and count as a failed
		// load.
		return reportFailure();
	}

	/* from InviteRequest */
	@Override
	protected final boolean applyMemberResponse()
	{
		return reportFailure();
	}

	/* from InviteRequest */
	@Override
	protected boolean reportFailure()
	{
		// Standalone tickets are removed outright. The user is removed too once it has no active
		// standalone ticket.
		if (_ticket.isStandalone())
		{
			// Failed to load standalone ticket -- remove local
			_ticket.setState(4);
			_ticket.eventsOccurred(briroto, 4, 2048, _ticket);
			_user.removeTicket(_ticket);
			if (null == _user.getActiveStandalone())
			{
				((GUserManagerPrivate)briroto.getUserManager()).removeStandaloneUser(_user);
			}
		}
		else
		{
			// nextToken is fixed at construction, which tells a first load apart from an
			// incremental one.
			if (0L == nextToken)
			{
				// Invite load failed -- means this invite is gone
				_ticket.setState(4);
				_ticket.eventsOccurred(briroto, 4, 2048, _ticket);
			}
			else
			{
				// Next increment load failed
				_ticket.setState(64);
			}
		}
		// Always false, so the load counts as failed.
		return false;
	}

	/* Known members */
	protected GUserPrivate _user;
	protected GTicketPrivate _ticket;
}
