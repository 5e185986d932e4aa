/*
 * Models one ticket on the client: its identity, timing, invites, ETA and route, per-partner
 * property rows and ownership, and keeps it in step with a server through GTicketProtocol once
 * attached. setBriroto attaches or detaches the ticket; attaching a non-watched ticket copies the
 * post rate, corrected time and protocol from that instance, and detaching cancels its timers on
 * the previous instance. Mutators check the watching, mine and state guards and change local
 * fields first. Only when attached and holding an id do they make protocol calls, and they raise
 * change masks both on the ticket's own sink and on the attached instance. Timing runs from
 * setExpireTime through updateState to setState, which schedules the expire and completion timers
 * on the instance's handler, while encode and decode persist the fields to a keyed GPrimitive map.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GAppProfile;
import com.briroto.android.api.GC;
import com.briroto.android.api.GDataRow;
import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GEventSink;
import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GInvite;
import com.briroto.android.api.GPlace;
import com.briroto.android.api.GTicket;
import com.briroto.android.api.GTrack;
import com.briroto.android.api.GTravelMode;
import com.briroto.android.api.GUser;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GCommon;
import com.briroto.android.core.GMap;
import com.briroto.android.core.GPersistable;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.core.GRegion;
import com.briroto.android.hal.Concurrent;
import com.briroto.android.hal.GHashtable;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.Helpers;

import java.util.Enumeration;

/* package */ final class TicketImpl implements GTicketPrivate
{
    /**
     * Attached instance; null means the ticket is local only, and most mutators then change fields
     * without events or protocol calls.
     */
    GBrirotoPrivate                                         briroto;
    /**
     * Non-null only while a completion runnable is posted; startCompletion refuses to schedule a
     * second one.
     */
    Runnable                                                completionTimer;

    private String                                          id;
    private String                                          code;
    private String                                          reference;
    private String                                          name;
    private String                                          source;
    /**
     * Compared with single values (1, 16, 32, 64) and tested against bit masks such as 0x12 and
     * 0x32; updateState writes 16, 32 or 64 from the expiry times.
     */
    private int                                             state;
    private boolean                                         mine;
    /**
     * Fixed at construction; watched tickets skip every server-changing mutator and never run
     * expire timers.
     */
    private boolean                                         watching;
    private boolean                                         standalone;
    /**
     * One-way flag: setCompleted only moves it from false to true.
     */
    private boolean                                         completed;
    private GAppProfile                                     owner;
    private GPlace                                          destination;
    private GTrack                                          route;
    private GTravelMode                                     travelMode;
    private GTrackPrivate                                   track;
    private GVector<GInvite>                                invites;
    /**
     * Two-level map from partner id to row name to row; setVisibility stores under partner 0 and
     * appendData accepts any partner id of 0 or more.
     */
    private GHashtable<Long, GHashtable<String, GDataRow>>  properties;
    private GTicket                                         requestTicket;
    private String                                          requestScenario;
    private GRegion                                         xoaRegion;
    private String                                          providerId;
    private GPrimitive                                      providerData;

    // server time stamps
    private long                                            startTime;      // official
    /**
     * Authoritative expiry, written through setExpireTime only when its authoritative flag is
     * true, or directly by setRequestEndTime on a fresh local ticket.
     */
    private long                                            expireTime;     // official
    /**
     * Written on every setExpireTime call, so it tracks the newest expiry whether or not the
     * server confirmed it.
     */
    private long                                            localExpireTime;// local only
    /**
     * Stored length; getDuration prefers expireTime minus startTime once both are non-zero.
     */
    private int                                             duration;
    /**
     * Remaining ETA as of etaTs; getEta ages it by the time elapsed since then.
     */
    private long                                            eta;
    private long                                            etaTs;
    private long                                            next;
    /**
     * Newest invite view time plus postRatePeriod, refreshed by updateWatchingState.
     */
    private long                                            watchingTime;

    // user data
    private String                                          message;
    /**
     * Last result of updateWatchingState, kept only so that method can report a change.
     */
    private boolean                                         someoneWatchingFlag;

    // common
    private CommonSink                                      eventSink;
    /**
     * Either the history manager or a GUser; getUser relies on this when it casts.
     */
    private GTicketParent                                   parent;
    /**
     * Taken from the attached instance in setBriroto for non-watched tickets and read by
     * isSomeoneWatching and updateWatchingState.
     */
    private GCorrectedTime                                  correctedTime;
    /**
     * Set from the attached instance for non-watched tickets and cleared on detach; calls on it
     * are guarded by a non-empty id.
     */
    private GTicketProtocol                                 ticketProtocol;
    private int                                             postRatePeriod;
    /**
     * Bit set of states in which setVisibility, modify, extend and updateTravelMode refuse
     * changes.
     */
    private int                                             lockedStates;

    // request specific
    private boolean                                         requestNoReply;

    // timers
    private Runnable                                        expireTimer;

    /**
     * Builds a local, unattached ticket in state 1, marked mine and standalone, with no invites,
     * no properties and all times zero.
     */
    public TicketImpl(boolean isWatching)
    {
        watching = isWatching;
        mine = true;
        standalone = true;
        state = 1;
        invites = new GVector<GInvite>();
        startTime = 0;
        expireTime = 0;
        localExpireTime = 0;
        duration = 0;
        track = new TrackImpl();
        eta = 0;
        etaTs = 0;
        completed = false;
        next = 0;
        properties = new GHashtable<Long, GHashtable<String, GDataRow>>();
        // This is the default of 120000 ms until setBriroto reads the configured post rate.
        // updateWatchingState adds it to the newest view time.
        postRatePeriod = 120000;
        watchingTime = 0;
        someoneWatchingFlag = false;
        // 992 is 32|64|128|256|512, so states 32 and 64 are locked, while states 1, 2 and 16 leave
        // changes allowed.
        lockedStates = 992;
        // Listener storage for this ticket's own events; eventsOccurred below delegates to it.
        eventSink = new CommonSink(Helpers.staticString("Ticket"));
        requestNoReply = false;
    }

    // GTicket interface
    @Override
    public final String getId()
    {
        return id;
    }

    @Override
    public final boolean isWatching()
    {
        return watching;
    }

    @Override
    public final boolean isMine()
    {
        return mine;
    }

    @Override
    public final boolean isSibling()
    {
        return !mine;
    }

    @Override
    public final GPrimitive getVisibility()
    {
        // Visibility lives as an ordinary property row under partner 0, written by setVisibility.
        GPrimitive visibility = getProperty(0, Helpers.staticString("visibility"));

        // A clone is returned, so edits by a caller do not reach the stored row.
        return (visibility != null) ? visibility.clone() : null;
    }

    @Override
    public final boolean isVisible()
    {
        GPrimitive visibility = getVisibility();
        // A ticket with no visibility row counts as visible.
        if (null == visibility)
        {
            return true;
        }

        String location = visibility.getString(GC.TICKET_VISIBILITY_KEY_LOCATION());

        // Only the exact visible location constant reads as visible; a hidden value or any other
        // string reads as not visible.
        return (Helpers.safeEquals(location, GC.TICKET_VISIBILITY_LOCATION_VISIBLE()));
    }

    @Override
    public final String getCode()
    {
        return code;
    }

    @Override
    public final String getReference()
    {
        return reference;
    }

    @Override
    public final int getState()
    {
        return state;
    }

    @Override
    public final GAppProfile getOwner()
    {
        return owner;
    }

    @Override
    public final String getProviderId()
    {
        return providerId;
    }

    @Override
    public final GPrimitive getProviderData()
    {
        return providerData;
    }

    @Override
    public final GUser getUser()
    {
        if (briroto == null)
        {
            return null;
        }

        // When the parent is the history manager the user is the local self user; any other parent
        // is cast to GUser.
        return (parent == briroto.getHistoryManager()) ? briroto.getUserManager().getSelf() : (GUser) parent;
    }

    @Override
    public final boolean isActive()
    {
        // True only for a ticket that is mine and whose state has bit 2 or 16 set; for example
        // state 16 gives true, state 64 gives false, and a sibling always gives false.
        return !((state & 0x12) == 0 || !mine);
    }

    @Override
    public final boolean isCompleted()
    {
        // NOTE:    The ticket is also treated as completed once the
        //          120-second grace period after expiring has passed.
        return (!(! completed && (64 != state || expireTime + 120000L >= currentTime())));
    }

    @Override
    public final GArray<GInvite> getInvites()
    {
        return invites;
    }

    @Override
    public final int getDuration()
    {
        // Until both server times are known the stored duration is used; for example start 5000
        // and expire 65000 give 60000.
        return (0 == startTime || 0 == expireTime) ? duration : (int)(expireTime - startTime);
    }

    @Override
    public final long getStartTime()
    {
        return startTime;
    }

    @Override
    public final long getExpireTime()
    {
        return expireTime;
    }

    @Override
    public final String getMessage()
    {
        return message;
    }

    @Override
    public final GPlace getDestination()
    {
        return destination;
    }

    @Override
    public final GTrack getTrack()
    {
        return track;
    }

    @Override
    public final void updateEta(long newEta)
    {
        // A zero ETA maps to mode 0, which clears it, and any other value to mode 1, stamped with
        // the current time; route mode -1 leaves the route untouched.
        updateEta((0 == newEta) ? 0 : 1, currentTime(), newEta, -1, null);
    }

    @Override
    public final long getEta()
    {
        // Ages the ETA by the time elapsed since etaTs; for example eta 600000 stamped at 1000 and
        // read at 61000 gives 540000, and the result goes negative once that elapsed time exceeds
        // eta.
        return (briroto == null || 0 == eta) ? eta : (eta-(briroto.getTime()-etaTs));
    }

    @Override
    public final void updateRoute(GTrack route)
    {
        // ETA mode -1 leaves the ETA as is; route mode 0 clears the route and mode 1 sets it.
        updateEta(-1, 0, 0, (route == null) ? 0 : 1, route);
    }

    @Override
    public final GTrack getRoute()
    {
        return route;
    }

    @Override
    public final GTravelMode getTravelMode()
    {
        return travelMode;
    }

    @Override
    public final long getEtaRaw()
    {
        return eta;
    }

    @Override
    public final long getEtaTs()
    {
        return etaTs;
    }

    @Override
    public final GInvite findInviteByCode(String code)
    {
        // An empty query returns null without scanning, invites with empty codes are skipped, and
        // the first match in list order wins.
        if (!Helpers.isEmpty(code))
        {
            int len = invites.size();
            for (int ii=0; ii<len; ++ii)
            {
                GInvite invite = invites.elementAt(ii);
                String c = invite.getCode();

                if (!Helpers.isEmpty(c))
                {
                    if (code.equals(c))
                    {
                        return invite;
                    }
                }
            }
        }

        return null;
    }

    @Override
    public final GInvite findInviteByAddress(String address)
    {
        // Same scan as findInviteByCode but on addresses: an empty query or empty invite address
        // never matches.
        if (!Helpers.isEmpty(address))
        {
            int len = invites.size();
            for (int ii=0; ii<len; ++ii)
            {
                GInvite invite = invites.elementAt(ii);
                String a = invite.getAddress();

                if (!Helpers.isEmpty(a))
                {
                    if (address.equals(a))
                    {
                        return invite;
                    }
                }
            }
        }

        return null;
    }

    @Override
    public final GInvite findInviteByType(int type)
    {
        // Returns the first invite of that type in list order, with no filtering on code or
        // address.
        int len = invites.size();
        for (int ii=0; ii<len; ++ii)
        {
            GInvite invite = invites.elementAt(ii);
            if (invite.getType() == type)
            {
                return invite;
            }
        }

        return null;
    }

    @Override
    public final boolean canAddInvite(GInvite invite)
    {
        // This invite instance already exists on the ticket
        if (invites.contains(invite))
        {
            return false;
        }

        // Invite is used on a ticket
        if (((GInvitePrivate)invite).getBriroto() != null)
        {
            return false;
        }

        // Validate invite type
        int type = invite.getType();
        // Types 4, 5, 9 and 10 allow one invite each, type 6 is unlimited, 8 and 11 share a slot,
        // and every other type needs a unique non-empty address.
        switch (type)
        {
            case 4:
            case 5:
            case 9:
            case 10:
            {
                // only one invite of each of these types
                if (findInviteByType(type) != null)
                {
                    return false;
                }
                break;
            }

            case 6:
            {
                // NOTE: No restriction for this type
                break;
            }

            case 8:
            case 11:
            {
                // Types 8 and 11 exclude each other: once either is present, neither can be added.
                if (findInviteByType(11) != null || findInviteByType(8) != null)
                {
                    return false;
                }

                // NOTE: Type 8 requires an address
                if (8 == type && Helpers.isEmpty(invite.getAddress()))
                {
                    return false;
                }

                // NOTE: Type 11 requires a subtype
                if (11 == type && Helpers.isEmpty(invite.getSubtype()))
                {
                    return false;
                }

                break;
            }

            default:
            {
                // For other types the address is the uniqueness key; an invite with no address is
                // rejected outright.
                String address = invite.getAddress();
                if (!Helpers.isEmpty(address))
                {
                    if (findInviteByAddress(address) != null)
                    {
                        return false;
                    }
                }
                else
                {
                    return false;
                }
                break;
            }
        }

        return true;
    }

    @Override
    public final boolean addInvite(GInvite invite)
    {
        // Refused on watched tickets, siblings, tickets in state 64, null invites and any invite
        // canAddInvite rejects.
        if (watching || !mine || 64 == state || invite == null || !canAddInvite(invite))
        {
            return false;
        }

        // Add invite to ticket
        addInviteCore(invite);

        // If this ticket is not yet associated with a Briroto instance, then
        // we're all done and we just return the invite in its "local" state
        if (briroto == null)
        {
            // On an unattached ticket the invite stays local, unbranded and without a server call.
            return true;
        }

        // Apply brand and add to server
        invite.applyBrand(briroto.getBrand());
        // Without an id the invite is only stored locally and no protocol call is made here.
        if(!Helpers.isEmpty(id))
        {
            ticketProtocol.addInvite(Helpers.<GTicketPrivate>wrapThis(this), (GInvitePrivate)invite);
        }

        return true;
    }

    @Override
    public final boolean deleteInvite(GInvite invite)
    {
        // Same guards as addInvite, plus the invite must already be in this ticket's list.
        if (watching || !mine || 64 == state || invite == null || !invites.contains(invite))
        {
            return false;
        }

        // This local state is the invite's state and shadows the ticket's state field for the rest
        // of the method.
        int state = invite.getState();
        if(5 == state || 6 == state)
        {
            // NOTE: Invites in these states can't be deleted
            return false;
        }

        if(7 == state || 9 == state)
        {
            // NOTE: Invites in these states are deleted without contacting the server
            removeInvite(invite, true);
            // Removal here passes notify true, so a change in the watching state can raise a 16384
            // event.
            return true;
        }

        if(null == briroto || Helpers.isEmpty(id))
        {
            // NOTE: Ticket-less invites can be deleted
            removeInvite(invite, false);
            // On an unattached ticket or one without an id the invite is removed locally with no
            // watching notification.
            return true;
        }

        // NOTE: If there is no code for this invite we'll be unable to
        // perform the delete with the particular ticket + invite
        // combination, so just bail.
        if(Helpers.isEmpty(invite.getCode()))
        {
            return false;
        }

        // The invite stays in the list at this point; this method does not remove it after the
        // protocol call.
        ticketProtocol.deleteInvite(Helpers.<GTicketPrivate>wrapThis(this), (GInvitePrivate)invite);
        return true;
    }

    @Override
    public final boolean isSomeoneWatching()
    {
        // Before setBriroto supplies a corrected time, now is 0, so any positive watchingTime
        // reads as watched.
        long now = (correctedTime != null) ? correctedTime.getTime() : 0;
        // Compares with the live clock on each call, unlike someoneWatchingFlag, which changes
        // only when updateWatchingState runs.
        return (now < watchingTime);
    }

    @Override
    public final void setRequestEndTime(long time)
    {
        // Only a fresh local ticket accepts this: unattached, with no id and no code; it writes
        // expireTime directly, leaving localExpireTime and the timers alone.
        if (null == briroto && Helpers.isEmpty(id) && Helpers.isEmpty(code))
        {
            expireTime = time;
        }
    }

    @Override
    public final void setRequestTicket(GTicket requestTicket)
    {
        this.requestTicket = requestTicket;
    }

    @Override
    public final GTicket getRequestTicket()
    {
        return requestTicket;
    }

    @Override
    public final void setRequestNoReply(boolean requestNoReply)
    {
        // Same fresh-local-ticket condition as setRequestEndTime; once attached or given an id or
        // code the flag is frozen.
        if (null == briroto && Helpers.isEmpty(id) && Helpers.isEmpty(code))
        {
            this.requestNoReply = requestNoReply;
        }
    }

    @Override
    public final boolean getRequestNoReply()
    {
        return requestNoReply;
    }

    @Override
    public final void setRequestScenario(String scenario)
    {
        // Same fresh-local-ticket condition as setRequestEndTime; later calls are ignored.
        if (null == briroto && Helpers.isEmpty(id) && Helpers.isEmpty(code))
        {
            this.requestScenario = scenario;
        }
    }

    @Override
    public final String getRequestScenario()
    {
        return requestScenario;
    }

    // GTicketPrivate interface
    @Override
    public final boolean setVisibility(String locationMode, String contextMode)
    {
        // Requires a non-watched ticket in an unlocked state and a location equal to one of the
        // two visibility constants; contextMode is not checked.
        if (!watching && 0 == (lockedStates & state) &&
            (Helpers.safeEquals(GC.TICKET_VISIBILITY_LOCATION_HIDDEN(), locationMode) ||
             Helpers.safeEquals(GC.TICKET_VISIBILITY_LOCATION_VISIBLE(), locationMode)))
        {
            // do nothing if there are no changes coming in
            GPrimitive orig = getVisibility();
            // Returns false when both location and context equal the stored values, so repeated
            // calls raise no events and make no server calls.
            if (null != orig)
            {
                String currentLocation = orig.getString(GC.TICKET_VISIBILITY_KEY_LOCATION());
                String currentContext = orig.getString(GC.TICKET_VISIBILITY_KEY_CONTEXT());
                if (Helpers.safeEquals(currentLocation, locationMode) &&
                    Helpers.safeEquals(currentContext, contextMode))
                {
                    return false;
                }
            }

            // create the new visibility data
            GPrimitive visibility = new Primitive(2);
            visibility.put(GC.TICKET_VISIBILITY_KEY_LOCATION(), locationMode);
            visibility.put(GC.TICKET_VISIBILITY_KEY_CONTEXT(), contextMode);
            // Stored as a partner-0 row stamped with corrected time, or 0 while unattached.
            saveProperty(0, Helpers.staticString("visibility"), visibility);

            // push the change to the server
            if (null == briroto) return true;

            // The parent is told to reorder because visibility can change where the ticket sorts.
            if (parent != null)
            {
                parent.orderChanged();
            }

            // NOTE: Without an id the new visibility value is only kept
            // as a property.
            if (null != getId())
            {
                // The new value is sent only when an id exists; before that it lives only in the
                // property table.
                ticketProtocol.setVisibility(Helpers.<GTicketPrivate>wrapThis(this), visibility);
            }

            // Location tracking is re-evaluated after every visibility change on an attached
            // ticket.
            briroto.startStopLocation();
            // Subject 8 is the same visibility subject that visibilityChanged raises.
            eventsOccurred(briroto, 4, 8, Helpers.<GTicket>wrapThis(this));
            return true;
        }

        return false;
    }

    @Override
    public final boolean modify(int duration, String message, GPlace destination)
    {
        // Any state in lockedStates, such as 32 or 64, blocks changes.
        if (watching || 0 != (lockedStates & state))
        {
            return false;
        }

        if (!mine)
        {
            // A sibling accepts only duration 0, that is an expire request; message and
            // destination are then ignored.
            if(0 != duration)
            {
                // cannot change any properties but expiration on a sibling ticket
                return false;
            }

            // expiring a sibling
            message = null;
            destination = null;
        }
        else if(-1 != duration && duration < 0)
        {
            // invalid duration value
            return false;
        }

        // keep track of which things changed
        int mask = 0;

        // A duration of -1 means leave the duration unchanged; mask bits are 16 for duration, 0x20
        // for message and 0x40 for destination.
        if(-1 != duration)
        {
            mask |= 16;
            this.duration = duration;
        }

        // An empty message is treated as no change rather than a clear; clear() is the way to drop
        // a message.
        if (!Helpers.isEmpty(message))
        {
            mask |= 0x20;
            this.message = message;
        }

        if (null != destination)
        {
            mask |= 0x40;
            setDestination(destination);
        }

        // An unattached ticket only updates its local fields.
        if (null == briroto)
        {
            return true;
        }

        GTicketPrivate ticket = Helpers.<GTicketPrivate>wrapThis(this);

        // if we are live modifying the duration, update the state
        if(-1 != duration)
        {
            if(duration == 0)
            {
                // log the change
                briroto.getDiagnosticsManager().logEvent(ticket, Helpers.staticString("ticket"), Helpers.staticString("state"), Helpers.staticString("truncated"));
            }

            // Clamps to the configured maximum, then sets a non-authoritative expiry of now plus
            // duration; for example duration 0 makes localExpireTime equal to now, and updateState
            // then moves the ticket to state 32 while the official expiry is still ahead.
            this.duration = Math.min(this.duration, briroto.getConfig().getMaximumTicketDuration());
            setExpireTime(briroto.getTime()+this.duration, false);
        }

        // clear eta and route if we're setting the destination in eta mode 2
        if(null != destination && 2 == briroto.getEtaMode())
        {
            // 0x300 is 256|512, the same ETA and route bits that updateEta raises.
            mask |= 0x300;
            setEta(0, 0);
            setRoute(null);
        }

        // push the change to the server once the ticket has an id
        if(!Helpers.isEmpty(id))
        {
            // Duration 0 sends an expire call, any other explicit duration an update call, and the
            // message/destination update is then sent whenever an id exists, even if both are
            // null.
            if(duration == 0)
            {
                ticketProtocol.expireTicket(ticket);
            }
            else if(-1 != duration)
            {
                ticketProtocol.updateTicket(ticket);
            }

            ticketProtocol.updateTicket(ticket, message, destination);
        }

        // Events are raised only when at least one field was set.
        if(mask != 0)
        {
            eventsOccurred(briroto, 4, mask, ticket);
            briroto.eventsOccurred(briroto, 1, 524288, ticket);
        }

        return true;
    }

    @Override
    public final boolean extend(int duration)
    {
        // Only positive extensions are accepted, under the same locks as modify.
        if (watching || 0 != (lockedStates & state) || duration <= 0)
        {
            return false;
        }

        // sanity check the current duration value
        if (0 != startTime)
        {
            // Without an id, or while the stored duration still equals expireTime minus startTime,
            // the extension is added to the time remaining; for example expireTime 100000, now
            // 40000 and an extension of 30000 give 90000.
            if (null == id || this.duration == (int)(expireTime-startTime))
            {
                if (null == briroto)
                {
                    return false;
                }

                duration += (int)(expireTime-briroto.getTime());
            }
            else
            {
                // Otherwise the extension is added to the stored duration.
                duration += this.duration;
            }
        }
        else
        {
            duration += this.duration;
        }

        // modify treats the total as a duration starting now, so localExpireTime becomes now plus
        // this value.
        return modify(duration, null, null);
    }

    @Override
    public final boolean clear(boolean message, boolean destination)
    {
        // Only the owner can clear, and not once the ticket is in state 64.
        if (watching || !mine || 64 == state)
        {
            return false;
        }

        int mask = 0;
        if (message)
        {
            mask |= 0x20;
            this.message = null;
        }
        if (destination)
        {
            mask |= 0x40;
            setDestination(null);
            // Clearing the destination also clears the ETA and route through updateEta, which
            // raises its own notification.
            updateEta(0, 0, 0, 0, null);
        }

        if (null != briroto)
        {
            GTicket ticket = Helpers.<GTicket>wrapThis(this);
            if (!Helpers.isEmpty(id))
            {
                // The server call carries the two flags rather than the mask, so it is made even
                // when both are false.
                ticketProtocol.clearTicket(ticket, message, destination);
            }

            // post info to the handlers
            if (mask != 0)
            {
                eventsOccurred(briroto, 4, mask, ticket);
                briroto.eventsOccurred(briroto, 1, 524288, ticket);
            }
        }

        return true;
    }

    @Override
    public final boolean expire()
    {
        // Expiring is modify with duration 0, which sibling tickets accept too.
        return modify(0, null, null);
    }

    @Override
    public final boolean appendData(long partnerId, String name, GPrimitive value)
    {
        // Rejects watched, sibling or state-64 tickets, negative partner ids, empty names and null
        // values.
        if (watching || !mine || 64 == state || partnerId < 0 || Helpers.isEmpty(name) || null == value)
        {
            return false;
        }

        // determine which action needs to be performed on the ticket
        int type;
        // A value of type 64 deletes the row and raises 8388608; any other value stores it and
        // raises 4194304.
        if(64 == value.type())
        {
            clearProperty(partnerId, name);
            type = 8388608;
        }
        else
        {
            saveProperty(partnerId, name, value);
            type = 4194304;
        }

        if (null == briroto)
        {
            return true;
        }

        // broadcast the change to each of the handlers
        DataRowImpl row = new DataRowImpl(briroto.getTime(), partnerId, name, value);
        GVector<GDataRow> rows = new GVector<>();
        rows.addElement(row);
        DataEventImpl event = new DataEventImpl(Helpers.<GTicket>wrapThis(this), rows);
        eventsOccurred(briroto, 4, type, event);

        if (!Helpers.isEmpty(id))
        {
            ticketProtocol.appendData(Helpers.wrapThis(this), partnerId, name, value);
        }

        return true;
    }

    @Override
    public final GPrimitive getProperty(long partnerId, String name)
    {
        GDataRow row = getPropertyData(partnerId, name);
        return (null == row) ? null : row.getValue();
    }

    @Override
    public final GDataRow getPropertyData(long partnerId, String name)
    {
        // The long partner id is boxed to Long for the lookup; an unknown partner gives null.
        GHashtable<String, GDataRow> entries = properties.get(partnerId);
        return (null == entries) ? null : entries.get(name);
    }

    @Override
    public final boolean own()
    {
        // Only an attached sibling with an id and state bit 2 or 16 may ask for ownership; mine
        // itself changes later through setMine or merge.
        if (watching || mine || null == briroto || Helpers.isEmpty(id) || 0 == (state & 0x12))
        {
            return false;
        }

        ticketProtocol.ownTicket(Helpers.wrapThis(this));

        return true;
    }

    @Override
    public final void setOwnership(String providerId, GPrimitive providerData)
    {
        // Both values must be non-null; otherwise nothing is stored.
        if (null == providerId || null == providerData)
        {
            return;
        }

        this.providerId = providerId;
        this.providerData = providerData;

        // The handoff is sent only when the id is non-null and the ticket is attached; otherwise
        // the values just wait on the ticket.
        if (id != null && null != briroto)
        {
            ticketProtocol.handoffTicket(Helpers.wrapThis(this));
        }
    }

    @Override
    public final boolean deleteTicket()
    {
        // Refused on watched or unattached tickets, without an id, or in state 32.
        if (watching || null == briroto || Helpers.isEmpty(id) || 32 == state)
        {
            return false;
        }

        ticketProtocol.deleteTicket(Helpers.<GTicket>wrapThis(this));

        return true;
    }

    @Override
    public final GTicket clone()
    {
        // create a local ticket with the values
        TicketImpl ticket = new TicketImpl(false);
        ticket.duration = duration;
        ticket.message = message;
        if (destination != null)
        {
            ticket.destination = destination.clone();
        }

        // clone the invites
        int len = invites.size();
        for (int ii=0; ii<len; ++ii)
        {
            GInvite invite = invites.elementAt(ii).clone();
            // Goes through addInvite, so each cloned invite must pass canAddInvite; a clone it
            // rejects is left out.
            ticket.addInvite(invite);
        }

        return ticket;
    }

    @Override
    public final void setMine(boolean mine)
    {
        this.mine = mine;
    }

    @Override
    public final void setId(String id)
    {
        this.id = id;
    }

    @Override
    public final void setCode(String code)
    {
        this.code = code;
    }

    @Override
    public final void setReference(String reference)
    {
        this.reference = reference;
    }

    @Override
    public final void setStandalone(boolean standalone)
    {
        this.standalone = standalone;
    }

    @Override
    public final boolean isStandalone()
    {
        return standalone;
    }

    @Override
    public final void setName(String name)
    {
        this.name = name;
    }

    @Override
    public final String getName()
    {
        return name;
    }

    @Override
    public final void setSource(String source)
    {
        this.source = source;
    }

    @Override
    public final String getSource()
    {
        return source;
    }

    @Override
    public final String generateUri()
    {
        return UrlGenerator.generateUri(Helpers.<GTicket>wrapThis(this), source);
    }

    @Override
    public final void setNext(long next)
    {
        this.next = next;
    }

    @Override
    public final long getNext()
    {
        return next;
    }

    @Override
    public final int getDurationRaw()
    {
        return duration;
    }

    @Override
    public final void setStartTime(long startTime)
    {
        this.startTime = startTime;

        // use the calculated duration if it's a valid value
        if (0 != expireTime)
        {
            // With a known expiry the duration is recomputed from the two times, replacing any
            // stored value.
            duration = (int)(expireTime-this.startTime);
        }
    }

    @Override
    public final void setDuration(int duration)
    {
        if(-1 != duration)
        {
            // -1 is ignored so callers can pass it for no change; other negative values clamp to
            // 0.
            this.duration = (duration < 0) ? 0 : duration;
        }
    }

    @Override
    public final void setMessage(String message)
    {
        this.message = message;
    }

    @Override
    public final void setDestination(GPlace destination)
    {
        this.destination = destination;
    }

    @Override
    public final void setEta(long etaTs, long eta)
    {
        // Raw setter with no events or server call; note the argument order is time stamp first,
        // then ETA.
        this.eta = eta;
        this.etaTs = etaTs;
    }

    @Override
    public final void setEtaTs(long etaTs)
    {
        this.etaTs = etaTs;
    }

    @Override
    public final void setRoute(GTrack route)
    {
        this.route = route;
    }

    @Override
    public final void visibilityChanged()
    {
        // Applies a visibility change made elsewhere: the parent reorders and a subject 8 event is
        // raised, with no server call.
        if (parent != null)
        {
            parent.orderChanged();
        }

        if (briroto != null)
        {
            eventsOccurred(briroto, 4, 8, Helpers.<GTicket>wrapThis(this));
        }
    }

    @Override
    public final void setTravelMode(GTravelMode travelMode)
    {
        this.travelMode = travelMode;
    }

    @Override
    public final void updateTravelMode(GTravelMode travelMode)
    {
        // Guards match modify, minus its sibling handling: only a non-watched ticket of its owner
        // in an unlocked state changes.
        if (watching || !mine || 0 != (lockedStates & state))
        {
            return;
        }

        setTravelMode(travelMode);

        if (briroto == null || Helpers.isEmpty(id))
        {
            return;
        }

        GTicketPrivate ticket = Helpers.<GTicketPrivate>wrapThis(this);
        ticketProtocol.updateTravelMode(ticket, travelMode);

        // 1024 (0x400) is the travel mode bit, the same one merge raises.
        notifyTicketChanged(ticket, 1024);
    }

    private void saveProperty(long partnerId, String name, GPrimitive value)
    {
        // Rows written while unattached carry a zero time stamp.
        setProperty((briroto != null) ? briroto.getCorrectedTime().getTime() : 0, partnerId, name, value);
    }

    @Override
    public final void setProperty(long updated, long partnerId, String name, GPrimitive value)
    {
        setPropertyData(new DataRowImpl(updated, partnerId, name, value));
    }

    @Override
    public final void setPropertyData(GDataRow row)
    {
        // A new inner table is made on first use for a partner; a row with the same partner and
        // name replaces the old one.
        Long partnerId = row.getPartnerId();

        GHashtable<String, GDataRow> entries = properties.get(partnerId);
        if (null == entries)
        {
            entries = new GHashtable<String, GDataRow>();
            properties.put(partnerId, entries);
        }

        entries.put(row.getName(), row);
    }

    @Override
    public final void clearProperty(long partnerId, String name)
    {
        GHashtable<String, GDataRow> entries = properties.get(partnerId);
        if (null != entries)
        {
            entries.remove(name);
        }
    }

    @Override
    public final Enumeration<Long> getPartnerIds()
    {
        // Lists every partner that ever got a row, including ones whose rows were all cleared.
        return properties.keys();
    }

    @Override
    public final GMap<String, GDataRow> getPartnerData(long partnerId)
    {
        // Returns the live inner table, or null for an unknown partner.
        return properties.get(partnerId);
    }

    @Override
    public final void setCompleted()
    {
        // Runs only once; an unattached ticket just sets the flag without events or saving.
        if (!completed)
        {
            completed = true;
            if (null != briroto)
            {
                // Cancels any pending completion timer so it cannot fire after completion.
                cancelCompletionTimer(briroto);
                notifyChanged(67108864);
                saveUserManager();
                Debug.log(1, "[Ticket.setCompleted] Ticket completed: " + Helpers.safeStr(id));
            }
        }
    }

    @Override
    public final boolean isCompletedRaw()
    {
        return completed;
    }

    @Override
    public final void updateEta(int etaMode, long etaTs, long eta, int routeMode, GTrack route)
    {
        // Modes: 0 clears, a positive mode with a positive value or non-null route sets, and
        // anything else leaves the field alone; for example mode 1 with eta 0 changes nothing.
        if (watching || !mine || 64 == state)
        {
            return;
        }

        int mask = 0;
        if(0 == etaMode)
        {
            this.eta = 0;
            this.etaTs = 0;
            mask |= 256;
        }
        else if(etaMode > 0 && eta > 0)
        {
            this.eta = eta;
            this.etaTs = etaTs;
            mask |= 256;
        }

        if(0 == routeMode)
        {
            this.route = null;
            mask |= 0x200;
        }
        else if(routeMode > 0 && route != null)
        {
            this.route = route;
            mask |= 0x200;
        }

        // Events and the server call happen only on an attached ticket where at least one field
        // changed.
        if (briroto != null && mask != 0)
        {
            GTicket ticket = Helpers.<GTicket>wrapThis(this);
            notifyTicketChanged(ticket, mask);

            if (!Helpers.isEmpty(id))
            {
                // Sends the resulting field values together with the original modes.
                ticketProtocol.updateTicketEta(ticket, etaMode, this.etaTs, this.eta, routeMode, this.route);
            }
        }
    }

    /**
     * Merges in server-side state. Any non-zero mask requires this ticket to be attached already,
     * since events go through this.briroto.
     */
    @Override
    public final void merge(GTicketPrivate ticket, GBrirotoPrivate briroto, boolean replaceInvites, boolean replaceFields)
    {
        // Mask bits gathered below: 16777216 (0x1000000) for mine and owner, 0x10 for expiry,
        // 0x4000 for invites, 0x20 for message, 0x40 for destination and 0x400 for travel mode.
        int mask = 0;

        // check if mine status has changed
        boolean value = ticket.isMine();
        if (value != mine)
        {
            setMine(value);
            mask |= 16777216;
        }

        // check if expiration time has changed
        long valueLong = ticket.getExpireTime();
        if (valueLong != expireTime)
        {
            // Merged expiry is authoritative, so both expireTime and localExpireTime take the
            // incoming value and state may change.
            setExpireTime(valueLong, true);
            mask |= 0x10;
        }

        // copy invites from the other instance if instructed to
        if(replaceInvites)
        {
            // Existing invites are detached without notification, then the other ticket's own
            // invite objects are added directly, skipping canAddInvite.
            removeAllInvites();
            GArray<GInvite> recipients = ticket.getInvites();
            for (int ii=0, len=recipients.length(); ii<len; ++ii)
            {
                addInviteCore(recipients.at(ii));
            }
            mask |= 0x4000;
        }

        // if instructed to copy the other main properties over
        if(replaceFields)
        {
            // modify message
            String message = ticket.getMessage();
            if (!Helpers.safeEquals(this.message, message))
            {
                this.message = message;
                mask |= 0x20;
            }

            // modify destination
            boolean needToModifyDestination = false;
            GPlace destination = ticket.getDestination();
            // Destination, owner and travel mode each count as changed when exactly one side is
            // null or isEqual reports a difference.
            if(null == destination)
            {
                if(this.destination != null)
                {
                    needToModifyDestination = true;
                }
            }
            else if(null == this.destination)
            {
                needToModifyDestination = true;
            }
            else if(!destination.isEqual(this.destination))
            {
                needToModifyDestination = true;
            }
            if(needToModifyDestination)
            {
                this.destination = destination;
                mask |= 0x40;
            }

            // modify owner
            boolean needToModifyOwner = false;
            GAppProfile owner = ticket.getOwner();
            if(null == owner)
            {
                if(this.owner != null)
                {
                    needToModifyOwner = true;
                }
            }
            else if(null == this.owner)
            {
                needToModifyOwner = true;
            }
            else if(!owner.isEqual(this.owner))
            {
                needToModifyOwner = true;
            }
            if(needToModifyOwner)
            {
                setOwner(owner);
                mask |= 0x1000000;
            }

            // modify travelMode
            boolean needToModifyTravelMode = false;
            GTravelMode travelMode = ticket.getTravelMode();
            if(null == travelMode)
            {
                if(this.travelMode != null)
                {
                    needToModifyTravelMode = true;
                }
            }
            else if(null == this.travelMode)
            {
                needToModifyTravelMode = true;
            }
            else if(!travelMode.isEqual(this.travelMode))
            {
                needToModifyTravelMode = true;
            }
            if(needToModifyTravelMode)
            {
                setTravelMode(travelMode);
                mask |= 0x400;
            }

            // adopt the completion state
            boolean completedValue = ticket.isCompletedRaw();
            // Completion is only adopted from false to true; an incoming false never clears it.
            if (!completed && completedValue != completed)
            {
                setCompleted();
            }

            // copy properties over
            properties = ticket.getProperties();
        }

        // generate the appropriate events
        if(mask != 0)
        {
            GTicket gt = Helpers.<GTicket>wrapThis(this);
            // Events go through this.briroto rather than the briroto argument.
            eventsOccurred(this.briroto, 4, mask, gt);
            this.briroto.eventsOccurred(this.briroto, 1, 524288, gt);
        }
    }

    @Override
    public final void setProperties(GHashtable<Long, GHashtable<String, GDataRow>>  properties)
    {
        this.properties = properties;
    }

    @Override
    public final GHashtable<Long, GHashtable<String, GDataRow>> getProperties()
    {
        return properties;
    }

    @Override
    public final void setBriroto(GBrirotoPrivate briroto, GTicketParent parent)
    {
        // cache the previous instance and update the local value
        GBrirotoPrivate prev = this.briroto;
        // The field is assigned before the loop so every invite receives the new instance, or null
        // on detach.
        this.briroto = briroto;
        this.parent = parent;

        // broadcast the change to our invites
        for (int ii=0, len=invites.size(); ii<len; ++ii)
        {
            ((GInvitePrivate)invites.elementAt(ii)).setBriroto(this.briroto);
        }

        // if we're being removed from the previous instance, kill the timers
        if (null == this.briroto)
        {
            // this.briroto is already null here, so timers are cancelled on the previous
            // instance's handler.
            if (null != prev)
            {
                cancelExpireTimer(prev);
                cancelCompletionTimer(prev);
            }
            // A detached ticket keeps no protocol, so any server path needs a later re-attach.
            ticketProtocol = null;
            return;
        }

        // if we're not a watched ticket, handle state setting and completion logic
        if (!watching)
        {
            // Without bit 2 the state is recomputed from the stored expiry times at attach time.
            if (0 == (state & 2))
            {
                updateState(this.briroto.getTime());
            }

            // pick up the post rate period and corrected time from the new instance
            postRatePeriod = this.briroto.getConfig().getPostRatePeriod();
            correctedTime = this.briroto.getCorrectedTime();
            ticketProtocol = this.briroto.getTicketProtocol();
        }

        // pick up the icon cache and attach to the owner's icon.
        if (null != owner)
        {
            // An owner decoded or set while unattached gets its icon cache now.
            attachIconCache();
        }
    }

    @Override
    public final void setActive(boolean active)
    {
        // Both branches read briroto, so this needs an attached ticket.
        if (active)
        {
            // maybe start expire timer as well
            long time = briroto.getTime();
            if (!watching)
            {
                boolean stateChanged = this.updateState(time);
                restartTimers(active, stateChanged);
            }

            // With initiate false, completion only schedules the timer or completes at once; it
            // never asks the history manager to complete.
            startCompletion(false, time);
        }
        else
        {
            // cancel various timers
            if (!watching)
            {
                restartTimers(active, false);
            }
            cancelCompletionTimer(briroto);
        }
    }

    @Override
    public final boolean setState(int state)
    {
        // Transition rules depend on the current state: from 32 the new value needs bit 64 or 128
        // (0xc0), from 64 bit 128, from 128 bit 256; for example a ticket in state 64 refuses
        // setState(64) and stays put.
        boolean changed = (this.state != state);
        switch (this.state)
        {
            case 32:
                if (0 == (state & 0xc0))
                {
                    return false;
                }
                break;

            case 64:
                if (0 == (state & 0x80))
                {
                    return false;
                }
                break;

            case 128:
                if (0 == (state & 0x100))
                {
                    return false;
                }
                break;

            default:
                break;
        }

        this.state = state;
        // An unattached ticket takes the new state silently, with no events or timers.
        if(null == briroto || !changed)
        {
            return changed;
        }

        Debug.log(1, "[Ticket.setState] New state: " + Helpers.toString(this.state));
        long time = briroto.getTime();
        // The parameter equals this.state here, so either could be tested.
        if(64 == state)
        {
            // handle post state change
            postStateChange();

            // send information to the server
            if (!watching)
            {
                GServerPost post = briroto.getServerPost();
                // Pending locations are pushed right away when posting is allowed, before
                // listeners hear of the expiry.
                if (post.haveLocationsToPost() && briroto.okToPost())
                {
                    post.doPost();
                }
            }

            // notify the state change
            notifyChanged(2);

            // maybe initiate the completion sequence from here
            startCompletion(true, time);

            // save the user manager
            saveUserManager();

            Debug.log(1, "[Ticket.setState] Ticket expired: " + Helpers.safeStr(id));
        }
        else if(32 == state)
        {
            // handle post state change
            postStateChange();
        }

        // determine if we need to start the expiry timer
        if (!watching)
        {
            // The expire timer runs while state has bit 2 or 16 and is cancelled otherwise.
            if (0 != (state & 0x12))
            {
                startExpireTimer(time);
            }
            else
            {
                cancelExpireTimer(briroto);
            }
        }

        return changed;
    }

    @Override
    public final boolean updateState(long time)
    {
        // update expired state if enough time has passed
        if (0 == expireTime)
        {
            // Without an expiry the state is left unchanged.
            return false;
        }

        // With local 100000 and official 130000, time 90000 gives 16, 110000 gives 32 and 140000
        // gives 64.
        if (localExpireTime != expireTime)
        {
            // NOTE: Between the earlier and the later of the local and
            // official expiration times the ticket is in state 32.
            long min = (localExpireTime < expireTime) ? localExpireTime : expireTime;
            long max = (localExpireTime < expireTime) ? expireTime : localExpireTime;
            if (time < min)
            {
                return setState(16);
            }
            return (time > max) ? setState(64) : setState(32);
        }

        // With equal times the ticket is 16 up to and including expireTime, then 64.
        return (time <= expireTime) ? setState(16) : setState(64);
    }

    @Override
    public final void setOwner(GAppProfile owner)
    {
        this.owner = owner;
        // The icon cache is attached only when both the owner and an instance exist; setBriroto
        // covers owners set earlier.
        if (null != briroto && null != this.owner)
        {
           attachIconCache();
        }
    }

    @Override
    public final void setExpireTime(long expireTime, boolean authoritative)
    {
        // The change check compares with the old local value before it is overwritten.
        boolean isDifferent = (localExpireTime != expireTime);
        localExpireTime = expireTime;

        // update the authoritative timestamp
        if (authoritative)
        {
            this.expireTime = expireTime;
            if (0 != startTime)
            {
                // Authoritative expiry also recomputes duration once a start time is known.
                duration = (int)(this.expireTime-startTime);
            }
        }

        if(null != briroto)
        {
            if(null != parent && authoritative)
            {
                // Only authoritative changes reorder the parent.
                parent.orderChanged();
            }

            // kickstart the expire timer if active and we don't have a timer pending
            if (!watching)
            {
                long time = briroto.getTime();
                boolean stateChanged = updateState(time);
                // 0x32 covers bits 2, 16 and 32; the timer is restarted only when the expiry moved
                // but state did not change, since setState already handles timers on a change.
                if (isDifferent && !stateChanged && 0 != (state & 0x32))
                {
                    startExpireTimer(time);
                }
            }
        }
    }

    @Override
    public final GBrirotoPrivate getBriroto()
    {
        return briroto;
    }

    @Override
    public final GTicketParent getParent()
    {
        return parent;
    }

    @Override
    public final void addInviteCore(GInvite invite)
    {
        ((GInvitePrivate)invite).setBriroto(briroto);
        // No validation here; merge and decode use this path to bypass canAddInvite.
        invites.addElement(invite);
    }

    @Override
    public final void removeInvite(GInvite invite, boolean notify)
    {
        ((GInvitePrivate)invite).setBriroto(null);
        // The invite is detached from the instance before removal, so canAddInvite will accept it
        // on another ticket.
        invites.removeElement(invite);
        if(null != parent)
        {
            // The parent hears of every removal, whether or not notify is set.
            parent.inviteRemoved(Helpers.<GTicket>wrapThis(this), invite);
        }

        // if the watchers have changed notify the events
        if(notify && updateWatchingState() && null != briroto)
        {
            // 16384 (0x4000) is the invite bit also used by merge; updateWatchingState runs only
            // when notify is true.
            eventsOccurred(briroto, 4, 16384, Helpers.<GTicket>wrapThis(this));
        }
    }

    @Override
    public final void removeAllInvites()
    {
        int ii = invites.size();
        while(ii > 0)
        {
            // Walks from the end so each removal leaves the unvisited lower indexes in place.
            removeInvite(invites.elementAt(--ii), false);
        }
    }

    @Override
    public final boolean updateWatchingState()
    {
        long time = 0;
        for(int ii=0, len=invites.size(); ii<len; ++ii)
        {
            long lvt = invites.elementAt(ii).getLastViewTime();
            // Takes the newest view time across invites; with no invites it stays 0, so
            // watchingTime becomes just postRatePeriod.
            time = (lvt > time) ? lvt : time;
        }

        // check what the current watching state is and toggle the current watching time
        watchingTime = time+postRatePeriod;

        // update the watching state if it has changed
        boolean prev = someoneWatchingFlag;
        someoneWatchingFlag = correctedTime.getTime() < watchingTime;

        // return true if the watching state has changed
        return (prev != someoneWatchingFlag);
    }

    @Override
    public final void setXoaRegion(GRegion region)
    {
        this.xoaRegion = region;
    }

    @Override
    public final GRegion getXoaRegion()
    {
        return xoaRegion;
    }

    // Private methods
    private void notifyChanged(int mask)
    {
        GTicket ticket = Helpers.<GTicket>wrapThis(this);
        notifyTicketChanged(ticket, mask);
    }

    private void notifyTicketChanged(GTicket ticket, int mask)
    {
        // Needs an attached ticket: both event calls go through briroto.
        eventsOccurred(briroto, 4, mask, ticket);

        if (watching)
        {
            // NOTE: Watched tickets notify at the Briroto level without the ticket.
            briroto.eventsOccurred(briroto, 1, 32768, null);
        }
        else
        {
            // NOTE: Other tickets notify at the Briroto level with the ticket.
            briroto.eventsOccurred(briroto, 1, 524288, ticket);
        }
    }

    private void saveUserManager()
    {
        // Only watched tickets save the user manager.
        if (watching)
        {
            ((GUserManagerPrivate)briroto.getUserManager()).save();
        }
    }

    private void attachIconCache()
    {
        // attach the image cache to the owner's icon
        ((GImagePrivate) owner.getIcon()).attachCache(briroto.getImageCache());
    }

    private void restartTimers(boolean active, boolean stateChanged)
    {
        // NOTE: No timers are touched in background mode 2
        if(2 == Concurrent.getBackgroundMode())
        {
            return;
        }

        // expire the ticket if it has timed out and reset the alarm
        if (active)
        {
            if (!stateChanged)
            {
                // Same rule as setExpireTime: when state just changed, setState already started or
                // cancelled the timer.
                if (0 != (state & 0x32))
                {
                    startExpireTimer(briroto.getTime());
                }
            }
        }
        else
        {
            cancelExpireTimer(briroto);
        }
    }

    private long currentTime()
    {
        // Falls back to the platform clock while unattached.
        return (null != briroto) ? briroto.getTime() : Concurrent.getTime();
    }

    private void startExpireTimer(long now)
    {
        // if we already have a timer scheduled, cancel it
        if (null != expireTimer)
        {
            // Keeps at most one pending expire timer by cancelling the old one first.
            briroto.getHandler().cancel(expireTimer);
            expireTimer = null;
        }

        // set a new expiration timer up if there is a remaining duration
        expireTimer = new ExpireTimer(this, Helpers.wrapThis(this));
        // While the instance is inactive the new timer object is kept in expireTimer but not
        // posted.
        if(briroto.isActive())
        {
            // NOTE: Aim at the earliest expiration time that hasn't passed yet,
            // or shortly after now if both have passed.
            long target;
            // For example now 100000, expire 90000 and local 95000 give target 100050 and delay
            // 300; expire 130000 and local 120000 give 120000 and delay 20250.
            if (expireTime < now)
            {
                target = (localExpireTime < now) ? now + 50 : localExpireTime;
            }
            else if (localExpireTime < now)
            {
                target = expireTime;
            }
            else
            {
                target = (expireTime < localExpireTime) ? expireTime : localExpireTime;
            }
            // The extra 250 ms makes the timer fire after the target, so updateState sees the
            // expiry as passed.
            long timeRemaining = (target - now) + 250;
            briroto.getHandler().postDelayed(expireTimer, timeRemaining);

            Debug.log(1, "[Ticket.startExpireTimer] Scheduling timer:" + Helpers.toString(timeRemaining));
        }
    }

    private void cancelExpireTimer(GBrirotoPrivate briroto)
    {
        // Takes the instance as a parameter so timers can be cancelled on the previous instance
        // after detach.
        if (null != expireTimer)
        {
            Debug.log(1, "[Ticket.cancelExpireTimer] Cancelled");
            briroto.getHandler().cancel(expireTimer);
            expireTimer = null;
        }
    }

    /**
     * Runs when the expire timer fires; it clears the timer reference first, and a detached ticket
     * ignores it.
     */
    protected final void onExpireTimer()
    {
        // clear the timer out
        expireTimer = null;

        // if we don't have a briroto then this is a bogus completion
        if (null == briroto)
        {
            return;
        }

        // sanity check the timer firing time against the ticket's original expiration time
        long now = briroto.getCorrectedTime().getTime();
        // A premature fire is only logged; updateState still decides the state from the corrected
        // time.
        if (now < expireTime)
        {
            Debug.log(4, "[Ticket.completeExpireTimer] Timer has fired prematurely");
        }

        // if the ticket did indeed expire, then update the state
        updateState(now);
    }

    /* package */ void onCompletionTimer()
    {
        // setCompleted also cancels and clears the timer reference; a detached ticket ignores the
        // callback.
        if (null != briroto)
        {
            setCompleted();
            completionTimer = null;
        }
    }

    private void startCompletion(boolean initiate, long now)
    {
        // ensure we're not already completing/completed and we're expired
        if (null != completionTimer || null == id || 64 != state || completed)
        {
            // Needs an id, state 64, not completed and no timer already scheduled.
            return;
        }

        // if we already passed the completion time, complete right away
        long timeRemaining = (expireTime + 120000L) - now;
        // For example expireTime 1,000,000 and now 1,130,000 give -10000, so the ticket completes
        // at once.
        if (timeRemaining <= 0)
        {
            setCompleted();
            return;
        }

        // initiate the completion process from this point
        if (initiate && !watching && mine)
        {
            ((GHistoryManagerPrivate)briroto.getHistoryManager()).completeTicket(Helpers.wrapThis(this));
            Debug.log(1, "[Ticket.initiateCompletion] Completion initiated");
        }

        // if we're not active, don't set up a timer for completion
        if (!briroto.isActive())
        {
            // An inactive instance schedules no timer; a later setActive(true) calls
            // startCompletion again.
            return;
        }

        // set up the completion timer
        completionTimer = new CompletionTimer(this, Helpers.wrapThis(this));
        // The timer fires when expireTime plus 120000 is reached, the same boundary isCompleted
        // checks.
        briroto.getHandler().postDelayed(completionTimer, timeRemaining);
        Debug.log(1, "[Ticket.initiateCompletion] Timer scheduled");
    }

    private void cancelCompletionTimer(GBrirotoPrivate p)
    {
        // NOTE: For safety this can be called from any class that has access to
        // the reference to a GBrirotoPrivate instance since the ticket may
        // have been detached from its Briroto instance and won't see it anymore
        // to clean up its timers.
        if (null != completionTimer)
        {
            Debug.log(1, "[Ticket.cancelCompletionTimer] Cancelled");
            p.getHandler().cancel(completionTimer);
            completionTimer = null;
        }
    }

    private void postStateChange()
    {
        // The task is posted to the handler, so it runs after the current setState call has
        // returned.
        this.briroto.getHandler().post(new TicketTask(Helpers.wrapThis(this)));
    }

    public final void notifyParentOrderChanged()
    {
        // Reorders only when attached to a started instance and a parent exists.
        if(briroto != null && briroto.isStarted())
        {
            if(parent != null)
            {
                parent.orderChanged();
            }
        }
    }

    // GCommon methods
    @Override
    public final boolean isEqual(GCommon obj)
    {
        // A null argument casts to null and returns false.
        TicketImpl ticket = (TicketImpl)obj;
        if (null == ticket)
        {
            return false;
        }

        // perform identity check
        if (Helpers.<GTicket>wrapThis(this) == obj)
        {
            return true;
        }

        // ensure message matches
        if (!Helpers.safeEquals(message, ticket.message))
        {
            return false;
        }

        // sanity check the destination
        if (destination != null)
        {
            if (!destination.isEqual(ticket.destination))
            {
                return false;
            }
        }
        else if (null != ticket.destination)
        {
            return false;
        }

        // see if invites match
        int thisLen = invites.size();
        int thatLen = ticket.invites.size();
        if(thisLen != thatLen)
        {
            return false;
        }

        // ensure that each invite has an equal mate in the other ticket
        for(int ii=0; ii<thisLen; ++ii)
        {
            // Each invite needs some equal mate on the other side, and a mate may be matched more
            // than once, so [A, A] equals [A, B] when the second A matches A.
            GInvite invite = invites.elementAt(ii);
            boolean match = false;
            for(int jj=0; jj<thatLen; ++jj)
            {
                if(invite.isEqual(ticket.invites.elementAt(jj)))
                {
                    match = true;
                    break;
                }
            }

            // if this invite has no mate, we're off
            if(!match)
            {
                return false;
            }
        }

        return true;
    }

    // GPersistable interface
    @Override
    public final void encode(GPrimitive map, int mask)
    {
        // Empty strings and null objects are left out of the map, while numbers and flags are
        // always written.
        if(!Helpers.isEmpty(id))
        {
            map.put(Helpers.staticString("id"), id);
        }
        if(!Helpers.isEmpty(code))
        {
            map.put(Helpers.staticString("code"), code);
        }
        if(!Helpers.isEmpty(name))
        {
            map.put(Helpers.staticString("name"), name);
        }

        map.put(Helpers.staticString("stal"), standalone);
        map.put(Helpers.staticString("sts"), startTime);
        map.put(Helpers.staticString("ets"), expireTime);
        map.put(Helpers.staticString("dur"), duration);
        map.put(Helpers.staticString("st"), state);
        map.put(Helpers.staticString("cmpl"), completed);
        // The local expiry is stored separately so decode can restore a value the server has not
        // confirmed.
        map.put(Helpers.staticString("lets"), localExpireTime);
        if(!Helpers.isEmpty(message))
        {
            map.put(Helpers.staticString("msg"), message);
        }

        if(destination != null)
        {
            GPersistable persistable = (GPersistable)destination;
            Primitive d = new Primitive(2);
            persistable.encode(d, mask);
            map.put(Helpers.staticString("dst"), d);
        }

        int count = invites.length();
        if(count > 0)
        {
            // Each invite is encoded into its own map and appended under "recs".
            Primitive i = new Primitive(1);
            for(int ii=0; ii<count; ++ii)
            {
                GInvitePrivate ip = (GInvitePrivate)invites.elementAt(ii);
                Primitive rc = new Primitive(2);
                ip.encode(rc, mask);
                i.put(rc);
            }
            map.put(Helpers.staticString("recs"), i);
        }

        map.put(Helpers.staticString("eta"), eta);
        map.put(Helpers.staticString("etaTs"), etaTs);
        if(route != null)
        {
            Primitive r = new Primitive(2);
            ((GTrackPrivate)route).encode(r, mask);
            map.put(Helpers.staticString("route"), r);
        }

        if(owner != null)
        {
            Primitive p = new Primitive(2);
            owner.encode(p, mask);
            map.put(Helpers.staticString("owner"), p);
        }

        if(travelMode != null)
        {
            Primitive p = new Primitive(2);
            travelMode.encode(p, mask);
            map.put(Helpers.staticString("trMd"), p);
        }
    }

    @Override
    public final void decode(GPrimitive map)
    {
        // The id read here is replaced below when a non-empty "code" entry exists.
        id = map.getString(Helpers.staticString("id"));
        String obfuscated = map.getString(Helpers.staticString("code"));
        if(!Helpers.isEmpty(obfuscated))
        {
            // normalize the invite code
            String code = TicketCode.cleanupInviteCode(obfuscated);
            setCode(code);
            setId(code);
        }

        standalone = map.getBool(Helpers.staticString("stal"));
        completed = map.getBool(Helpers.staticString("cmpl"));

        long startTime = map.getLong(Helpers.staticString("sts"));
        long expireTime = map.getLong(Helpers.staticString("ets"));
        long duration = map.getLong(Helpers.staticString("dur"));
        int state = (int)map.getLong(Helpers.staticString("st"));

        // Start time goes first so the authoritative setExpireTime can compute duration from both
        // times.
        setStartTime(startTime);
        setExpireTime(expireTime, true);
        long localExpireTime = map.getLong(Helpers.staticString("lets"));
        // The authoritative call already set localExpireTime to expireTime, so only a distinct
        // non-zero stored local value needs applying.
        if (0 != localExpireTime && localExpireTime != expireTime)
        {
            setExpireTime(localExpireTime, false);
        }
        // A stored duration of -1 keeps the computed one; any other value replaces it, with
        // negatives clamped to 0.
        setDuration((int)duration);

        // Fall back to the initial state for a zero state
        this.state = (state != 0) ? state : 1;

        name = map.getString(Helpers.staticString("name"));
        message = map.getString(Helpers.staticString("msg"));

        GPrimitive p = map.get(Helpers.staticString("dst"));
        if(null != p)
        {
            PlaceImpl place = new PlaceImpl();
            place.decode(p);
            setDestination(place);
        }

        p = map.get(Helpers.staticString("recs"));
        if(null != p)
        {
            int count = p.size();
            for(int ii=0; ii<count; ++ii)
            {
                GPrimitive ip = p.get(ii);
                // Decoded invites are added through addInviteCore, skipping canAddInvite.
                GInvitePrivate invite = new Invite();
                invite.decode(ip);
                addInviteCore(invite);
            }
        }

        // ETA and its time stamp are restored raw, so getEta ages them from the saved etaTs.
        eta = map.getLong(Helpers.staticString("eta"));
        etaTs = map.getLong(Helpers.staticString("etaTs"));
        p = map.get(Helpers.staticString("route"));
        if(p != null)
        {
            GTrackPrivate trackPrivate = new TrackImpl();
            trackPrivate.decode(p);
            route = trackPrivate;
        }

        p = map.get(Helpers.staticString("owner"));
        if(p != null)
        {
            owner = new AppProfile();
            owner.decode(p);
        }

        p = map.get(Helpers.staticString("trMd"));
        if(p != null)
        {
            travelMode = new TravelModeImpl();
            travelMode.decode(p);
        }
    }

    // GEventSink interface
    @Override
    public final boolean addListener(GEventListener eventListener)
    {
        // Listener and context handling all delegate to the CommonSink built in the constructor.
        return eventSink.addListener(eventListener);
    }

    @Override
    public final boolean removeListener(GEventListener eventListener)
    {
        return eventSink.removeListener(eventListener);
    }

    @Override
    public final GArray<GEventListener> getListeners()
    {
        return eventSink.getListeners();
    }

    @Override
    public final void eventsOccurred(GBriroto briroto, int eventType, int subject, Object extra)
    {
        // This ticket is passed as the event source in every event it raises.
        eventSink.eventsOccurred(Helpers.<GTicket>wrapThis(this), briroto, eventType, subject, extra);
    }

    @Override
    public final boolean hasContext(long key)
    {
        return eventSink.hasContext(key);
    }

    @Override
    public final void associateContext(long key, Object context)
    {
        eventSink.associateContext(key, context);
    }

    @Override
    public final Object getContext(long key)
    {
        return eventSink.getContext(key);
    }

    @Override
    public final void clearContext(long key)
    {
        eventSink.clearContext(key);
    }

    @Override
    public final Enumeration<Long> getContextKeys()
    {
        return eventSink.getContextKeys();
    }

    @Override
    public final void deriveContext(GEventSink parent)
    {
        eventSink.deriveContext(parent);
    }
}
