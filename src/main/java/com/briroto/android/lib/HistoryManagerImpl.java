package com.briroto.android.lib;

import com.briroto.android.api.GDataRow;
import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GInvite;
import com.briroto.android.api.GPlace;
import com.briroto.android.api.GTicket;
import com.briroto.android.api.GTrack;
import com.briroto.android.api.GTravelMode;
import com.briroto.android.api.GXoAListener;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GLocation;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.GHashtable;
import com.briroto.android.hal.GLinkedList;
import com.briroto.android.hal.GSharedPreferences;
import com.briroto.android.hal.GUserProfile;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.HalFactory;
import com.briroto.android.hal.Helpers;
import com.briroto.android.hal.Platform;

import java.util.Comparator;
import java.util.Enumeration;

// Manages the list of tickets and keeps it in sync with the server
final class HistoryManagerImpl implements GHistoryManagerPrivate
{
    @Override
    public final boolean isSynced()
    {
        return _synced;
    }

    @Override
    public final GArray<GTicket> getTickets()
    {
        return _tickets;
    }

    @Override
    public final boolean anyActive()
    {
        return anyActive(false);
    }

    @Override
    public final boolean anyActive(boolean allowInvites)
    {
        return anyActive(allowInvites, true);
    }

    @Override
    public final boolean anyActive(boolean allowInvites, boolean requirePlace)
    {
        // Determine current time
        long now = _correctedTime.getTime();

        // If do have any real tickets, we need to check them,
        // otherwise just go off the stored location expire time
        int count = _tickets.size();
        // Only the first ticket is checked, so this relies on the list order. orderChanged sorts
        // only once synced; before that, element 0 is simply the first ticket inserted.
        if (count > 0)
        {
            // Get most recent ticket
            GTicket ticket = _tickets.elementAt(0);

            // Check recent ticket
            if ((isActive(ticket, now)) && (allowInvites || ticket.isMine()) && (!requirePlace || ticket.isVisible()))
            {
                return true;
            }
        }

        // Check to see if we have anything in our history
        boolean result = (_history.locationExpireTime > now);

        // Return result
        return result;
    }

    @Override
    public final void refresh()
    {
        // Does nothing before start or after stop, since _briroto is null then.
        if (null != _briroto)
        {
            Debug.log(1, "[HistoryManager.refresh]");

            // Only refresh invites when not sharing siblings
            // and a ticket may have been sent
            if ((!_briroto.isSharingSiblings()) &&
                (isTicketSent()))
            {
                // Refresh invites
                _ticketProtocol.refreshInvites();
            }
        }
    }

    @Override
    public final void simulateAddedEvents(GEventListener listener)
    {
        // When pre-sync events are enabled, listeners already saw an added event from
        // insertTicket, so replaying would report each ticket twice.
        if (_synced && !_preSyncEventsEnabled)
        {
            if (null != _briroto)
            {
                // Simulate an added event for every leading active ticket
                int count = _tickets.size();
                // Stops at the first ticket without state bits 0x02 or 0x10, relying on
                // TicketComparator placing those tickets first.
                for (int ii=0; ii<count; ++ii)
                {
                    GTicket ticket = _tickets.elementAt(ii);
                    int state = ticket.getState();
                    if ((state & 0x12) != 0)
                    {
                        // Same event pair that insertTicket fires for a newly added ticket.
                        listener.eventsOccurred(_briroto, 1, 131072, ticket);
                    }
                    else
                    {
                        // Tickets are sorted, so nothing after this point is active
                        return;
                    }
                }
            }
        }
    }

    @Override
    public final boolean canSend(GInvite invite)
    {
        // Assume we cannot send this invite
        boolean result = false;

        // If this is a valid invite and an invite type,
        // otherwise can't do anything about it!
        if ((null != _briroto) &&
            (null != invite))
        {
            // Switch based on invite type
            switch (invite.getType())
            {
                // These types can always be sent
                case 1:
                case 2:
                case 3:
                case 6:
                case 7:
                case 9:
                    // Any invite type not listed below keeps the initial false.
                    result = true;
                    break;

                // Ask the linked accounts manager
                case 4:
                case 5:
                case 10:
                    // For these types the answer comes entirely from the linked accounts manager.
                    result = _briroto.getLinkedAccountsManager().canSend(invite);
                    break;

                // Only supported on Android
                case 8:
                    // Exact string match; every other platform name yields false.
                    result = Platform.getOsName().equals("android");
                    break;

                // Ask the applications manager
                case 11:
                    result = _briroto.getApplicationsManager().canSend(invite);
                    break;
            }
        }

        // Return result
        return result;
    }

    @Override
    public final void enablePreSyncEvents(boolean preSyncEventsEnabled)
    {
        // Store flag
        _preSyncEventsEnabled = preSyncEventsEnabled;
    }

    @Override
    public final boolean arePreSyncEventsEnabled()
    {
        return _preSyncEventsEnabled;
    }

    @Override
    public final void enableCancellationTimer(boolean enable)
    {
        _cancellationTimerEnabled = enable;
    }

    @Override
    public final boolean isCancellationTimerEnabled()
    {
        return _cancellationTimerEnabled;
    }

    @Override
    public final void setCancellationTimeout(int timeout)
    {
        _cancellationTimeout = timeout;
    }

    @Override
    public final int getCancellationTimeout()
    {
        return _cancellationTimeout;
    }

    @Override
    public final void setExpirationMode(int mode)
    {
        // Only allowed while started and not yet synced
        if ((null != _briroto) && (!_synced))
        {
            // Validate new mode
            switch (mode)
            {
                // Values other than 0 and 1 are silently ignored, as are calls before start or
                // after the first sync. Mode 0 makes isActive compare expire times; mode 1 makes
                // it test state bits.
                case 0:
                case 1:
                    _expirationMode = mode;
                    break;
            }
        }
    }

    @Override
    public final int getExpirationMode()
    {
        return _expirationMode;
    }

    /**
     * Before start or after stop the listener is dropped, not kept for later.
     */
    @Override
    public final void setXoAListener(GXoAListener listener)
    {
        // Ensure update listener created
        if (null != _updateListener)
        {
            // Tell listener to set the XoA listener
            _updateListener.setListener(listener);
        }
    }

    @Override
    public final void triggerXoAUpdate()
    {
        // Ensure update listener created
        if (null != _updateListener)
        {
            // Tell listener to refresh all tickets
            _updateListener.refreshAllTickets();
        }
    }

    @Override
    public final long getLastViewTime()
    {
        return _lastViewTime;
    }

    @Override
    public final boolean isSomeoneWatching()
    {
        // _watchingUntil moves only when setViewTime is called with watchingForward set.
        return (_correctedTime.getTime() < _watchingUntil);
    }

    @Override
    public final GTicket findTicketByTicketId(String id)
    {
        return (Helpers.isEmpty(id)) ? null : findTicketById(id);
    }

    @Override
    public final GTicket findTicketByInviteCode(String code)
    {
        // Clean code
        code = TicketCode.cleanupInviteCode(code);
        // The lookup uses the cleaned code, while indexInvite stores invite.getCode() as given. A
        // match needs the stored code to already be in cleaned form.
        if (null == code)
        {
            return null;
        }

        // Otherwise return ticket from index
        return _ticketsByInviteCode.get(code);
    }

    @Override
    public final void start(GBrirotoPrivate briroto)
    {

        // Keep link to briroto object
        _briroto = briroto;
        _serverPost = _briroto.getServerPost();
        _ticketProtocol = _briroto.getTicketProtocol();

        // Assign local references
        _config = (GConfigPrivate) _briroto.getConfig();
        _correctedTime = _briroto.getCorrectedTime();
        // storeLatestExpireTime writes through this handle, so it must exist before any sort or
        // clear.
        _preferences = HalFactory.openSharedPreferences(_briroto.getContextHolder().getContext(), _briroto.getPrefix());

        // Loads the restored tickets and maxExpireTime that syncedWithServer and requestSync read,
        // so this must run before any sync.
        _history.start(briroto);

        // Create update listener
        _updateListener = new TicketUpdateListener(_briroto);

        // Add listeners
        _briroto.getLocationManager().addListener(_updateListener);
        ((GConfigPrivate)_briroto.getConfig()).addListener(_updateListener);
    }

    @Override
    public final void stop()
    {
        // Let the history know which tickets are here
        _history.stop(_tickets);

        // Remove all tickets
        while (_tickets.size() > 0)
        {
            // History is saved before this loop empties the list. Each removeTicket drops element
            // 0 and fires a removed event while _briroto is still set.
            removeTicket((GTicketPrivate)_tickets.elementAt(0));
        }

        // Remove listeners
        ((GConfigPrivate)_briroto.getConfig()).removeListener(_updateListener);
        _briroto.getLocationManager().removeListener(_updateListener);

        // Erase references
        _updateListener = null;

        // Reset the stored latest expire time
        storeLatestExpireTime(0);

        // Erase references
        _history = null;
        // _preferences is cleared only after storeLatestExpireTime(0) has written through it.
        // Because _history becomes null, start cannot be called again on this instance.
        _preferences = null;
        _config = null;
        _serverPost = null;
        _ticketProtocol = null;

        _briroto = null;
    }

    @Override
    public final void setActive(boolean active)
    {
        // If going inactive then save down history
        _history.saveUnlessActive(active, _tickets);

        // Alert all active tickets of current state
        Enumeration<GTicket> enumTicket = _tickets.elements();
        while (enumTicket.hasMoreElements())
        {
            ((GTicketPrivate)enumTicket.nextElement()).setActive(active);
        }
    }

    @Override
    public final boolean isActive(GTicket ticket, long now)
    {
        // Assume we are active, unless we can check further
        boolean active = true;

        // If using local expire mode then just match against supplied time
        if (_expirationMode == 0)
        {
            // Strict comparison, so a ticket whose expire time equals now counts as inactive.
            active = (ticket.getExpireTime() > now);
        }
        else
        // Otherwise go by the ticket state
        {
            active = ((ticket.getState() & 0x12) != 0);
        }

        // Return active flag
        return active;
    }

    @Override
    public final void updateState(long now)
    {
        // Process all tickets in the list
        int count = _tickets.size();
        for (int ii=0; ii<count; ++ii)
        {
            // Stop at the first ticket in state 64
            GTicketPrivate ticket = (GTicketPrivate)_tickets.elementAt(ii);
            int state = ticket.getState();
            // Every ticket from the first one in state 64 onward is skipped, including any later
            // tickets in other states.
            if (64 == state)
            {
                break;
            }

            // Update state
            ticket.updateState(now);

            // Log tickets that are past their expire time but still in state 16
            long expireTime = ticket.getExpireTime();
            // This only logs; the ticket is left as is.
            if (expireTime < now && 16 == ticket.getState())
            {
                Debug.log(4, "[HistoryManager.updateState] Invalid ticket state");
            }
        }
    }

    @Override
    public final void setLastViewTime(long viewTime, boolean watch)
    {
        // Only moves forward; an equal or older view time is ignored.
        if (viewTime > _lastViewTime)
        {
            setViewTime(viewTime, watch);
        }
    }

    @Override
    public final boolean isHighPostRateOn()
    {
        return (_correctedTime.getTime() < _highPostRateUntil);
    }

    ///////////////////////////////////////////////////////////////////////////
    //  Private Methods                                                      //
    ///////////////////////////////////////////////////////////////////////////

    private void setViewTime(long viewTime, boolean watchingForward)
    {
        // Set time to use high post rate until,
        // based on when last viewed time is set to
        _highPostRateUntil = _config.getPostRatePeriod() + viewTime;

        // If we want to watch until we stop viewing,
        // set that time now
        if (watchingForward)
        {
            // Set last view and watch time to last view time
            _lastViewTime = viewTime;
            // Example: with a post rate period of 60000 and a view time of 1,000,000, both the
            // high post rate and watching last until 1,060,000. Without watchingForward, only the
            // high post rate window moves.
            _watchingUntil = _highPostRateUntil;
        }
    }

    private boolean isTicketSent()
    {
        // If a refresh is forced, return true; otherwise ask the config
        // whether a ticket has been sent, unless accounts are linked or
        // shared and sibling tickets are allowed
        boolean result = true;
        // A forced refresh always asks the server. With linked or shared accounts and sibling
        // tickets allowed, the answer is also true. Otherwise it depends on the stored sent flag.
        if  (!_config.shouldForceRefresh())
        {
            if ((_config.areAccountsLinked()) ||
                (_briroto.isAccountSharingEnabled()))
            {
                if (!_briroto.areSiblingTicketsAllowed())
                {
                    result = _config.hasTicketBeenSent();
                }
            }
            else
            {
                result = _config.hasTicketBeenSent();
            }
        }

        return result;
    }

    // Start synchronizing with server
    @Override
    public final void syncFresh()
    {
        // Check for an existing sync
        if (!isSynced())
        {
            // If a ticket may have been sent, ask the server
            if (isTicketSent())
            {
                // A fresh sync resumes from the restored history rather than from the last
                // refresh.
                requestSync(true);
            }
            // Post empty response to indicate we've synced with server
            else
            {
                // Posting through the handler delivers the empty TicketState later, the same way
                // a server reply would arrive, instead of inside this call.
                _briroto.getHandler().post(new ServerSyncTask(_briroto));
            }
        }
    }

    // Request a refresh of recent tickets from the server
    @Override
    public final void syncRefresh()
    {
        requestSync(false);
    }

    // Ask the server for tickets since a point in time
    private void requestSync(boolean fresh)
    {
        long since = 0;
        _briroto.getNotificationCenter().skipSync(2);
        if (fresh)
        {
            long historyLookback = _briroto.getHistoryLookback();
            // With no restored history and a lookback of -1, since stays 0.
            if (0 == _history.maxExpireTime)
            {
                if (-1 != historyLookback)
                {
                    since = _correctedTime.getTime() - historyLookback;
                }
            }
            else
            {
                // Resumes from the latest expire time among the restored completed tickets.
                since = _history.maxExpireTime;
            }
        }
        else
        {
            // Go back at most 4 hours
            since = Math.min(_correctedTime.getTime() - 14400000L, _latestExpireTime);
        }
        SyncRequest request = new SyncRequest(_briroto, fresh, since);
        _serverPost.invokeEndpoint(request, false, true);
    }

    @Override
    public final void syncedWithServer(TicketState response)
    {
        // If we're already synced, just ensure all active tickets are current
        boolean justConnected = (!_synced);
        // Repeat sync: existing tickets are merged or pruned, and only new sibling tickets are
        // added.
        if (_synced)
        {
            // Loop through all active tickets
            int count = _tickets.size();
            for (int ii=0; ii<count; ++ii)
            {
                GTicketPrivate ticket = (GTicketPrivate)_tickets.elementAt(ii);
                String ticketId = ticket.getId();
                // Tickets with no id yet have not reached the server and are left alone.
                if (!Helpers.isEmpty(ticketId))
                {
                    // Once we've gotten back to a ticket older than the response, stop
                    if (ticket.getExpireTime() < response.timestamp)
                    {
                        // No need to iterate any further
                        break;
                    }

                    // Try to find this ticket
                    GTicketPrivate updatedTicket = response.ticketMap.get(ticketId);
                    // Merged entries are removed from the map, so the loop below sees only tickets
                    // not already in the list.
                    if (null != updatedTicket)
                    {
                        // Found existing ticket, merge latest from server
                        ticket.merge(updatedTicket, _briroto, false, false);

                        // Remove from the map
                        response.ticketMap.remove(ticketId);
                    }
                    // Otherwise, we've lost this ticket
                    else
                    {
                        // Remove this ticket from list (pruning history list)
                        removeTicket(ticket);

                        // Back up to process next ticket
                        --ii;
                        // removeTicket shifted the following tickets down one slot, so the same
                        // index is visited again with one fewer element.
                        --count;
                    }
                }
            }

            // Loop through all new tickets
            Enumeration<String> enumTicketMap = response.ticketMap.keys();
            while (enumTicketMap.hasMoreElements())
            {
                // Add all new sibling tickets
                String key = enumTicketMap.nextElement();
                GTicketPrivate newTicket = response.ticketMap.get(key);
                // On a repeat sync, new tickets that are not siblings are not added.
                if (newTicket.isSibling())
                {
                    // Add ticket to local list
                    addTicket(newTicket);

                    // Refresh ticket to get its invites
                    _ticketProtocol.refreshTicket(newTicket, false);
                }
            }

            // Allowed to post again
            _briroto.okToPost();
        }
        // Otherwise, we're getting newly synced with the server
        else
        {
            // Insert restored tickets (silently)
            Enumeration<GTicketPrivate> enumTicket = _history.expiredTickets.elements();
            while (enumTicket.hasMoreElements())
            {
                // Restored tickets go in first and without events, so the server tickets below are
                // matched by id and merged rather than duplicated. insertTicket's orderChanged
                // does nothing while _synced is false, so the list is sorted once after _synced is
                // set.
                insertTicket(enumTicket.nextElement(), false);
            }

            // Add all new tickets
            enumTicket = response.tickets.elements();
            while (enumTicket.hasMoreElements())
            {
                GTicketPrivate newTicket = enumTicket.nextElement();

                // Ensure we don't already have this ticket
                GTicketPrivate existingTicket = (GTicketPrivate)findTicketById(newTicket.getId());
                // Duplicate ids within the response merge into the first copy added.
                if (null == existingTicket)
                {
                    // Add ticket to local list
                    addTicket(newTicket);
                }
                else
                {
                    // Merge the server data into the ticket we already have
                    existingTicket.merge(newTicket, _briroto, false, false);
                }

                // Update watching state of active tickets
                if (newTicket.isActive())
                {
                    newTicket.updateWatchingState();
                }
            }

            // Now synced
            _synced = true;

        }

        // If we have a server version to use, update our last view time with it
        if (response.version > 0)
        {
            // The server version becomes the last view time even if it is older than the current
            // one, bypassing the forward-only check in setLastViewTime.
            setViewTime(response.version, true);
        }

        // Re-sort the list
        orderChanged();

        // If we just connected
        if (justConnected)
        {
            // Set up the profile from the device user profile if needed
            if (ProfileSharer.hasEmptyProfile(_briroto) &&
                ProfileSharer.isInitProfileEnabled(_briroto))
            {
                // Get the profile
                GUserProfile profile = HalFactory.createUserProfile(_briroto.getContextHolder().getContext());

                // If the profile is actually available set it up!
                if (profile.fetch())
                {
                    // Set profile
                    ProfileSharer profileSharer = new ProfileSharer();
                    // Runs only on the first sync and only when the device profile could be
                    // fetched.
                    profileSharer.start(_briroto, profile.getName(), null, profile.getAvatar());
                }
            }

            // Mark pending invites on active tickets as expired
            _history.markInvitesExpired(_tickets);

            // If no tickets after all that, than ticket not sent!
            if (_tickets.size() == 0)
            {
                // Clearing the flag lets the next syncFresh skip the server request unless a
                // refresh is forced.
                _config.setTicketSent(false);
            }

            // Enqueue connect event
            _briroto.getServerPost().rememberEvents(128);
        }
    }

    @Override
    public final boolean sendTicket(GTicket ticket)
    {
        // Assume we can't send this ticket
        boolean sent = false;

        // Only do something if we have a new ticket to ticket
        if ((null != ticket) &&
            (Helpers.isEmpty(ticket.getId())) &&
            (-1 == _tickets.indexOf(ticket)))
        {
            // Only a ticket with an empty id that is not already in the list is sent; anything
            // else returns false with no side effects.
            String brand = _briroto.getBrand();
            if (!Helpers.isEmpty(brand))
            {
                GArray<GInvite> list = ticket.getInvites();
                int count = list.length();
                for (int ii=0; ii<count; ++ii)
                {
                    GInvite invite = list.at(ii);
                    invite.applyBrand(brand);
                }
            }

            GTicketPrivate ticketPrivate = (GTicketPrivate)ticket;
            long now = _correctedTime.getTime();
            ticketPrivate.setStartTime(now);
            // Example: now 1,000,000 with a raw duration of 3,600,000 gives an expire time of
            // 4,600,000.
            ticketPrivate.setExpireTime(now + ticketPrivate.getDurationRaw(), true);
            ticketPrivate.setState(2);
            // The ticket joins the list, and its added event fires, before the request is queued.
            addTicket(ticketPrivate);

            boolean notifyOfSharing = _briroto.isSharing();
            ((GLocationManagerPrivate)_briroto.getLocationManager()).startStopLocation(notifyOfSharing);


            TicketCreateEndpoint sendTicketRequest = new TicketCreateEndpoint(_briroto, ticketPrivate);
            _serverPost.invokeEndpoint(sendTicketRequest, true);

            // If cancellation timer is enabled, cancel endpoint after timer expires.
            if (_cancellationTimerEnabled)
            {
                // With the default timeout of 60000, the send request is cancelled if it has not
                // completed by then.
                _serverPost.cancelEndpoint(sendTicketRequest, _cancellationTimeout);
            }

            // Remember that we sent new ticket to ensure we can restore it later
            _config.setTicketSent(true);

            // Return success
            sent = true;
        }

        // Return result
        return sent;
    }

    @Override
    public final void sendTicketPhase2(GTicketPrivate ticket, int duration, GHashtable<Long,GHashtable<String, GDataRow>> propertyGroups)
    {
        // If the duration changed, update the ticket
        boolean newDuration = (ticket.getDurationRaw() != duration);
        // Only a changed duration triggers modify.
        if (newDuration)
        {
           ticket.modify(duration, null, null);
        }

        // Generate ticket properties
        GPrimitive properties = new Primitive(1);
        long startTime = ticket.getStartTime();

        // Add message property
        String message = ticket.getMessage();
        if (!Helpers.isEmpty(message))
        {
            properties.put(_ticketProtocol.prepareMessageProperty(startTime, message));
        }

        // Add destination
        GPlace destination = ticket.getDestination();
        if (null != destination)
        {
            properties.put(_ticketProtocol.preparePlaceProperty(startTime, destination));
        }

        // Add ETA
        long etaRaw = ticket.getEtaRaw();
        // A raw ETA of 0 means no ETA property is sent.
        if (0 != etaRaw)
        {
            properties.put(_ticketProtocol.prepareEtaProperty(startTime, ticket.getEtaTs(), etaRaw));
        }

        // Add planned route
        GTrack route = ticket.getRoute();
        if (null != route)
        {
            properties.put(_ticketProtocol.prepareRouteProperty(startTime, route));
        }

        // Add travel mode
        GTravelMode travelMode = ticket.getTravelMode();
        if (null != travelMode)
        {
            properties.put(_ticketProtocol.prepareTravelModeProperty(startTime, travelMode));
        }

        // Add custom / hidden properties
        Enumeration<Long> enumGroupKeys = propertyGroups.keys();
        while (enumGroupKeys.hasMoreElements())
        {
            Long groupKey = enumGroupKeys.nextElement();
            GHashtable<String,GDataRow> group = propertyGroups.get(groupKey);

            // Process all properties in the group
            Enumeration<String> enumKeys = group.keys();
            while (enumKeys.hasMoreElements())
            {
                String key = enumKeys.nextElement();
                GDataRow property = group.get(key);

                // Store property data on the ticket
                ticket.setPropertyData(
                    new DataRowImpl(startTime, property.getPartnerId(), property.getName(), property.getValue()));

                // If this is the visibility property,
                // route to its own handler
                if ((groupKey.longValue() == 0) &&
                    (Helpers.safeEquals(key, Helpers.staticString("visibility"))))
                {
                    // The visibility entry of group 0 goes through setVisibility and is not added
                    // to the batched properties.
                    _ticketProtocol.setVisibility(ticket, property.getValue());
                }
                // Otherwise log directly to server
                else
                {
                    GPrimitive propertyValue = _ticketProtocol.prepareProperty(startTime, groupKey.longValue(), key, property.getValue());
                    properties.put(propertyValue);
                }
            }
        }

        // Send properties off to the server
        if (properties.size() > 0)
        {
            // No request is made when no property was gathered.
            TicketPropertiesRequest request = new TicketPropertiesRequest(_briroto, ticket.getId(), properties);
            _serverPost.invokeEndpoint(request, false);
        }

        // If this ticket has custom provider data send that to server as well
        if ((null != ticket.getProviderId()) && (null != ticket.getProviderData()))
        {
            ProviderDataRequest request = new ProviderDataRequest(_briroto, ticket, ticket.getProviderId(), ticket.getProviderData());
            // Provider data takes precedence; the location upload and provider restart below run
            // only without it.
            _serverPost.invokeEndpoint(request, true);
        }
        else if (60000 >= ticket.getDuration())
        {
            // Short tickets get the current location uploaded right away
            GLocation location = _briroto.getLocationManager().getLocation();
            // Only for tickets of at most 60000. A clone is stamped with the start time so the
            // manager's own location is not altered.
            if (null != location && _config.isSharingLocation())
            {
                GLocationPrivate locationClone = (GLocationPrivate)location.clone();
                locationClone.setTime(startTime);

                GLinkedList<GLocation> locations = new GLinkedList<>();
                locations.addLast(locationClone);

                TicketLocationPost request = new TicketLocationPost(_briroto, ticket, locations);
                _serverPost.invokeEndpoint(request, false);

                // Update self location if not set
                GUserManagerPrivate userManager = (GUserManagerPrivate)_briroto.getUserManager();
                // The self location is set only when the self track is still empty.
                if (userManager.getSelfTrack().length() == 0)
                {
                    userManager.setSelfLocation(locationClone, true, true);
                }
            }
        }
        // Otherwise restart the location provider
        else
        {
            ((GLocationManagerPrivate)_briroto.getLocationManager()).restartProvider();
        }

        // Add existing invites!
        GArray<GInvite> invites = ticket.getInvites();
        int count = invites.length();
        for (int ii=0; ii<count; ++ii)
        {
            // Add this invite to the list
            GInvitePrivate invite = (GInvitePrivate)invites.at(ii);
            // The ticket is indexed again after this loop. When addTicket ran, sendTicket had
            // required the id to be empty, so this call registers the current id in _ticketsById.
            _ticketProtocol.addInvite(ticket, invite);
        }

        // Ensure ticket id is in the index
        indexTicket(ticket);

        // Notify that the ticket was sent
        ticket.eventsOccurred(_briroto, 4, 1, ticket);
    }

    // Insert new ticket into local array
    @Override
    public final void addTicket(GTicketPrivate newTicket)
    {
        // Public adds always fire the added event once synced or with pre-sync events on.
        insertTicket(newTicket, true);
    }

    // Insert ticket (optional - will not fire an event)
    private void insertTicket(GTicketPrivate ticket, boolean fireEvent)
    {
        // Add ticket to list
        _tickets.addElement(ticket);

        // Ensure ticket id, if any, is in the index
        indexTicket(ticket);

        // Ensure all invite codes are in index
        GArray<GInvite> invites = ticket.getInvites();
        // Invites without a code are not indexed.
        int count = invites.length();
        for (int ii=0; ii<count; ++ii)
        {
            // Add invite
            GInvite invite = invites.at(ii);
            indexInvite(ticket, invite);
        }

        // Remember owning briroto
        ticket.setBriroto(_briroto, Helpers.wrapThis(this));

        // Add ticket and invites to update listener as well
        _updateListener.addTicket(ticket);

        // Re-sort by state
        orderChanged();

        // If we are currently synced, alert of added ticket
        if (fireEvent && (_synced || _preSyncEventsEnabled) )
        {
            // Before sync, added events fire only when pre-sync events are enabled.
            _briroto.eventsOccurred(_briroto, 1, 131072, ticket);
        }
    }

    // Remove ticket from local array
    @Override
    public final void removeTicket(GTicketPrivate ticket)
    {
        // Remove ticket and invites from update listener
        _updateListener.removeTicket(ticket);

        // Forget referenced briroto
        ticket.setBriroto(null, null);

        // Remove from list
        _tickets.removeElement(ticket);

        // Find local ticket id, if any
        String id = ticket.getId();
        // The id is removed from the index only when it is non-null, mirroring indexTicket.
        if (null != id)
        {
            // Remove from index
            _ticketsById.remove(id);
        }

        // Go through all invites
        GArray<GInvite> invites = ticket.getInvites();
        int count = invites.length();
        for (int ii=0; ii<count; ++ii)
        {
            // Remove invite code
            GInvite invite = invites.at(ii);
            // Codes are removed regardless of which ticket the index currently maps them to.
            unindexInvite(invite);
        }

        // Alert of removed ticket
        _briroto.eventsOccurred(_briroto, 1, 262144, ticket);
    }

    // Complete a ticket
    @Override
    public final void completeTicket(GTicketPrivate ticket)
    {
        // If any of the locations are still partially uploaded,
        // then we need to wait for those before the complete goes out
        if (_serverPost.areLocationsPartiallyUploaded())
        {
            // Add to list
            _pendingCompleteIds.addElement(ticket.getId());

            // completePending later sends these once the partial location uploads finish.
            Debug.log(1, "[HistoryManager.completeTicket] Still uploading locations...");
        }
        // Else, mark this one as complete right now
        else
        {
            // Mark the ticket as completed
            _ticketProtocol.appendCompleted(ticket);

            Debug.log(1, "[HistoryManager.completeTicket] \"completed\" event was queued up");
        }
    }

    // Complete any pending tickets
    @Override
    public final void completePending()
    {
        // Mark all pending as complete
        int count = _pendingCompleteIds.size();
        for (int ii=0; ii<count; ++ii)
        {
            // Get ticket
            GTicketPrivate ticket = (GTicketPrivate)findTicketById(_pendingCompleteIds.elementAt(ii));
            // Ids whose ticket has since been removed are dropped, and tickets already completed
            // are not completed twice.
            if (null != ticket)
            {
                // Mark the ticket as completed if not already
                if (!ticket.isCompleted())
                {
                    _ticketProtocol.appendCompleted(ticket);
                }
            }
        }

        // Now reset list
        _pendingCompleteIds.removeAllElements();
    }

    ///////////////////////////////////////////////////////////////////////////
    //  Indexing Methods                                                     //
    ///////////////////////////////////////////////////////////////////////////

    // Remember ticket with its id
    private void indexTicket(GTicketPrivate ticket)
    {
        String idLocal = ticket.getId();
        if (null != idLocal)
        {
            // A duplicate id replaces the earlier mapping.
            _ticketsById.put(idLocal, ticket);
        }
    }

    // Find a ticket by its id
    private GTicket findTicketById(String id)
    {
        return _ticketsById.get(id);
    }

    // Remember this invite with the ticket
    private void indexInvite(GTicket ticket, GInvite invite)
    {
        // Make sure we have a code
        String code = invite.getCode();
        // A duplicate code maps to the last ticket indexed.
        if (null != code)
        {
            // Add to our list
            _ticketsByInviteCode.put(code, ticket);
        }
    }

    // Remove this invite
    private void unindexInvite(GInvite invite)
    {
        // Make sure we have a code
        String code = invite.getCode();
        if (null != code)
        {
            // Remove from our list
            _ticketsByInviteCode.remove(code);
        }
    }

    // Re-sort the ticket list
    @Override
    public final void orderChanged()
    {
        // If sort already pending, nothing to do
        if (!_sortPending)
        {
            // _sortPending is set and then cleared within this call, so the sort runs at once when
            // synced. Before sync nothing happens and no order event fires.
            _sortPending = _synced;
            if (_sortPending)
            {
                // Ensure still running
                if (null != _briroto)
                {
                    // Re-sort immediately if running
                    if (_sortPending)
                    {
                        // Reset flag before running
                        _sortPending = false;

                        // Re-sort tickets
                        _tickets.sort(_ticketComparator);

                        // Store the expire time of the first ticket
                        long expireTime = 0;
                        // An empty list stores 0, which a later refresh sync passes to Math.min.
                        if (_tickets.size() > 0)
                        {
                            GTicket ticket = _tickets.elementAt(0);
                            expireTime = ticket.getExpireTime();
                        }
                        // After sorting, element 0 is the ticket requestSync uses as the refresh
                        // lower bound.
                        storeLatestExpireTime(expireTime);
                    }

                    // Fire an event off indicating the order changed
                    _briroto.eventsOccurred(_briroto, 1, 1048576, null);
                }
            }
        }
    }

    // On create invite, add index
    @Override
    public final void inviteCreated(GTicket ticket, GInvite invite)
    {
        indexInvite(ticket, invite);
    }

    // On delete invite, remove index
    @Override
    public final void inviteRemoved(GTicket ticket, GInvite invite)
    {
        unindexInvite(invite);
    }

    // Clear out any stored latest expire time
    @Override
    public final void clearLatestExpireTime()
    {
        storeLatestExpireTime(0);
    }

    private void storeLatestExpireTime(long expireTime)
    {
        _latestExpireTime = expireTime;
        // Persisted so the value survives between runs.
        _preferences.putLong(Helpers.staticString("latest_expire_time_v2"), _latestExpireTime);
    }

    ///////////////////////////////////////////////////////////////////////////
    //  Private Members                                                      //
    ///////////////////////////////////////////////////////////////////////////
    private GBrirotoPrivate         _briroto;
    private GServerPost             _serverPost;
    private GTicketProtocol         _ticketProtocol;
    private GConfigPrivate          _config;
    private GCorrectedTime          _correctedTime;
    private GSharedPreferences      _preferences;

    private TicketUpdateListener    _updateListener;
    private TicketHistoryStore      _history = new TicketHistoryStore();
    private boolean                 _synced = false;
    private GVector<GTicket>        _tickets = new GVector<GTicket>();
    private GHashtable<String, GTicket> _ticketsById = new GHashtable<String, GTicket> ();
    private GHashtable<String, GTicket> _ticketsByInviteCode = new GHashtable<String, GTicket> ();
    private long                    _lastViewTime = 0;
    private long                    _watchingUntil = 0;
    private long                    _highPostRateUntil = 0;
    private long                    _latestExpireTime = 0;
    private GVector<String>         _pendingCompleteIds = new GVector<String>();
    /**
     * True by default, so tickets inserted before the first sync fire added events.
     */
    private boolean                 _preSyncEventsEnabled = true;
    private boolean                 _cancellationTimerEnabled = false;
    /**
     * Milliseconds passed to cancelEndpoint when the cancellation timer is enabled.
     */
    private int                     _cancellationTimeout = 60000;
    /**
     * Mode 0 means isActive compares expire times against the given time.
     */
    private int                     _expirationMode = 0;

    //  Comparators
    private Comparator<GTicket>     _ticketComparator = new TicketComparator();

    // Comparator booleans
    private boolean                 _sortPending = false;
}
