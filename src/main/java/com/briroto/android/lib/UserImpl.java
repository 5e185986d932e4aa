/*
 * Holds one user's profile (id, nickname, avatar and location) and ticket list, and keeps derived
 * state in step with them. Ticket changes go through addTicket and removeTicket, which update the
 * manager's invite index, fire events and call updateActiveTicket. That method re-sorts the list,
 * picks the active and active standalone tickets, and notifies the manager; when the active ticket
 * changes, it also merges tracks and fires events. setNickname and setAvatar act only for the
 * local user, merge folds in another copy's data, and encode and decode persist state under short
 * keys.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GEventSink;
import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GImage;
import com.briroto.android.api.GInvite;
import com.briroto.android.api.GTicket;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GDrawable;
import com.briroto.android.core.GLocation;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.GDrawablePrivate;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.Helpers;

import java.util.Comparator;
import java.util.Enumeration;

/**
 * A user and its tickets. A null briroto means the user is detached: no manager calls are made and
 * no active ticket is recomputed.
 */
final class UserImpl
    implements GUserPrivate
{
    //=========================================================================
    // Private Data Members
    //=========================================================================

    private GBrirotoPrivate briroto;
    /**
     * True for the local user: nickname and avatar changes need it, while stopWatching and
     * postMessage need it false.
     */
    private boolean self;
    private String id;
    private String nickname;
    /**
     * Starts true and is cleared by setNickname until something calls setNicknameSynced; it is
     * persisted under "nns".
     */
    private boolean nicknameSynced;
    private GImagePrivate avatar;
    /**
     * Re-sorted by ticketComparator on every updateActiveTicket run while attached, so element 0
     * is then the active ticket.
     */
    private GVector<GTicket> tickets;
    private GLocation location;
    private Comparator<GTicket> ticketComparator;
    private GTicketPrivate activeTicket;
    /**
     * The first ticket in sorted order whose isStandalone is true, or null.
     */
    private GTicketPrivate activeStandaloneTicket;
    /**
     * Raised by addReference and lowered by removeReference; reaching zero while attached removes
     * this user from the manager.
     */
    private int referenceCount;
    /**
     * Every GEventSink method forwards here, with the wrapped user as the event source.
     */
    private CommonSink sink;

    //=========================================================================
    // Public Methods
    //=========================================================================

    public UserImpl()
    {
        self = false;
        id = null;
        nickname = null;
        nicknameSynced = true;
        // A new user has an empty CommonImage avatar, no tickets and a null briroto, so it stays
        // detached until setBriroto is called.
        avatar = new CommonImage();
        tickets = new GVector<GTicket>();
        location = null;
        ticketComparator = new TicketOrderComparator((byte) 0);
        activeTicket = null;
        activeStandaloneTicket = null;
        referenceCount = 0;
        sink = new CommonSink(Helpers.staticString("User"));
    }

    // GUser
    public final String getId()
    {
        return id;
    }

    // GUser
    public final boolean isSelf()
    {
        return self;
    }

    // GUser
    public final String getNickname()
    {
        return nickname;
    }

    // GUser
    public final GImage getAvatar()
    {
        return avatar;
    }

    // GUser
    public final GLocation getLocation()
    {
        return location;
    }

    // GUser
    public final GTicket getActive()
    {
        return activeTicket;
    }

    // GUser
    public final GTicket getActiveStandalone()
    {
        return activeStandaloneTicket;
    }

    // GUser
    public final GArray<GTicket> getTickets()
    {
        return tickets;
    }

    // GUser
    public final GTicket findTicketByInviteCode(final String code)
    {
        // Make sure we have a valid invite code
        final String cleanCode = TicketCode.cleanupInviteCode(code);
        // A null from cleanupInviteCode means no ticket can match, so the scan is skipped.
        if (null == cleanCode)
        {
            return null;
        }

        // Iterate tickets until we find the one we want
        final int size = tickets.size();
        // Linear scan in the current list order; the first ticket whose non-empty code equals the
        // cleaned code is returned.
        for (int ii = 0; ii < size; ++ii)
        {
            final GTicket ticket = tickets.elementAt(ii);
            final String ownCode = ticket.getCode();
            if (!Helpers.isEmpty(ownCode)
                && cleanCode.equals(ownCode))
            {
                return ticket;
            }
        }
        return null;
    }

    // GUser
    public final boolean setNickname(final String nickname_)
    {
        // Make sure we are in sync (don't want to get in a race condition)
        if (!self
            || (null == briroto)
            || !briroto.getHistoryManager().isSynced()
            || Helpers.isEmpty(nickname_)
            || Helpers.safeEquals(nickname, nickname_))
        {
            return false;
        }

        // Now, update the nickname
        final String oldNickname = getNickname();
        // The stored name is passed through substrlen with the configured maximum nickname length.
        setNicknameCore(Helpers.substrlen(nickname_, 0, briroto.getConfig().getMaximumNicknameLength()));
        final GUserPrivate user = Helpers.wrapThis(this);
        // The change event (type 3, flag 1) fires before the synced flag is cleared and before the
        // manager saves.
        eventsOccurred(briroto, 3, 1, user);

        // Mark as not synced, make sure it gets to the server, and log an event
        nicknameSynced = false;
        final GUserManagerPrivate user_manager = (GUserManagerPrivate)briroto.getUserManager();
        user_manager.save();
        // modifyUser receives the previous nickname together with the user and the "set" tag.
        user_manager.modifyUser(user, oldNickname, Helpers.staticString("set"));

        return true;
    }

    // GUser
    public final boolean setAvatar(final GDrawable drawable_)
    {
        // Make sure we are in sync (don't want to get in a race condition)
        if (!self
            || (null == briroto)
            || !briroto.getHistoryManager().isSynced()
            || (null == drawable_))
        {
            return false;
        }

        // Initialize scaling on the drawable
        final GDrawablePrivate drawable = (GDrawablePrivate)drawable_;
        // The drawable is set to a 320 by 320 scale and compression 80 before upload; this method
        // returns the uploader's result.
        drawable.setScale(true, 3, 320, 320);
        drawable.setCompression(0, 80);

        // Upload the avatar
        return briroto.getAvatarUploader().uploadAvatar(drawable);
    }

    // GUser
    public final boolean modify(final String nickname, final GDrawable avatar)
    {
        // Make sure we actually have something to modify
        if ((null == nickname)
            && (null == avatar))
        {
            return false;
        }

        // Modify the nickname first, then the avatar
        boolean status = true;
        if (null != nickname)
        {
            // The call sits before && so it runs even after an earlier failure; status ends true
            // only if every requested change succeeded. Example: a failing nickname with a
            // succeeding avatar gives false, though the avatar upload was still started.
            status = setNickname(nickname) && status;
        }
        if (null != avatar)
        {
            status = setAvatar(avatar) && status;
        }
        return status;
    }

    // GUser
    public final boolean isUploadingAvatar()
    {
        // Non-self or detached users report false without touching the uploader.
        return self
            && (null != briroto)
            && briroto.getAvatarUploader().isUploadingAvatar();
    }

    // GUser
    public final boolean stopWatching()
    {
        // Can only call on standalone users
        if (self
            || (null == briroto)
            || (null == activeStandaloneTicket))
        {
            // Only an attached, non-self user that holds an active standalone ticket can be
            // removed this way.
            return false;
        }

        // Remove this user from the manager
        final GUserManagerPrivate userManager = (GUserManagerPrivate)briroto.getUserManager();
        userManager.removeStandaloneUser(Helpers.wrapThis(this));
        return true;
    }

    // GUserPrivate
    public final void setSelf(boolean self)
    {
        this.self = self;
    }

    // GUserPrivate
    public final void setId(String id)
    {
        this.id = id;
    }

    // GUserPrivate
    public final void setBriroto(GBrirotoPrivate briroto)
    {
        if (null == briroto)
        {
            // The active pointers are cleared before the removal loop, so removeTicket never
            // matches an active ticket and does not re-sort during teardown.
            avatar.unload();
            activeTicket = null;
            activeStandaloneTicket = null;
            // removeTicket takes the ticket out of the vector, so element 0 is a different ticket
            // on each pass and the loop ends when the list is empty.
            while (tickets.size() > 0)
            {
                // this.briroto is still the old value here, so each removal still updates the old
                // manager's invite index and fires events.
                removeTicket((GTicketPrivate)tickets.elementAt(0));
            }
        }
        else
        {
            final GUserPrivate user = Helpers.wrapThis(this);
            // On attach, every existing ticket is pointed at the new briroto and this user.
            final int size = tickets.length();
            for (int ii = 0; ii < size; ++ii)
            {
                ((GTicketPrivate)tickets.elementAt(ii)).setBriroto(briroto, user);
            }
        }

        this.briroto = briroto;

        if ( this.briroto != null )
        {
            // Recomputes the order and the active tickets against the new briroto; a detach skips
            // this and leaves both active pointers null.
            updateActiveTicket();
        }
    }

    // GUserPrivate
    public final GBrirotoPrivate getBriroto()
    {
        return briroto;
    }

    // GUserPrivate
    public final void setNicknameCore(String nickname)
    {
        this.nickname = nickname;
    }

    // GUserPrivate
    public final void setNicknameSynced(boolean nicknameSynced)
    {
        this.nicknameSynced = nicknameSynced;
    }

    // GUserPrivate
    public final boolean isNicknameSynced()
    {
        return nicknameSynced;
    }

    // GUserPrivate
    public final boolean isAvatarSynced()
    {
        // Only the attached local user asks the uploader; every other user counts as synced.
        return self && (null != briroto)
             ? briroto.getAvatarUploader().isAvatarSynced()
             : true;
    }

    // GUserPrivate
    public final void addTicket(GTicketPrivate ticket)
    {
        // The ticket is appended unsorted; updateActiveTicket below re-sorts the list when the
        // user is attached.
        tickets.addElement(ticket);
        // When detached, the ticket gets a null briroto.
        ticket.setBriroto(briroto, Helpers.wrapThis(this));

        if ( briroto != null )
        {
            GUserManagerPrivate userManager = (GUserManagerPrivate)briroto.getUserManager();
            userManager.addTicketToInviteIndex(Helpers.wrapThis(this), ticket);
        }

        // Log the event
        eventsOccurred(briroto, 3, 4, ticket);

        // This is a no-op while detached, so the active ticket is not recomputed until setBriroto
        // attaches the user.
        updateActiveTicket();
    }

    // GUserPrivate
    public final void removeTicket(GTicketPrivate ticket)
    {
        // The ticket is detached from this user before it leaves the list, so it holds no briroto
        // or user afterwards.
        ticket.setBriroto(null, null);
        tickets.removeElement(ticket);

        if ( briroto != null )
        {
            GUserManagerPrivate userManager = (GUserManagerPrivate)briroto.getUserManager();
            userManager.removeTicketFromInviteIndex(ticket);
        }

        // Log the event
        eventsOccurred(briroto, 3, 8, ticket);

        // Removing any other ticket leaves the remaining order and both active pointers valid.
        // Only the removal of the active or active standalone ticket triggers a recompute.
        if ( ticket == activeTicket || ticket == activeStandaloneTicket )
        {
            updateActiveTicket();
        }
    }

    // GUserPrivate
    public final void setLocation(GLocation location)
    {
        this.location = location;
    }

    // GUserPrivate
    public final void addReference()
    {
        ++referenceCount;
    }

    // GUserPrivate
    public final void removeReference()
    {
        --referenceCount;

        // Only the step that lands exactly on zero removes the user, and only while attached.
        if (( referenceCount == 0 ) && ( briroto != null ))
        {
            GUserManagerPrivate manager = (GUserManagerPrivate)briroto.getUserManager();
            manager.removeUser( Helpers.wrapThis(this) );
        }
    }

    // GUserPrivate
    public final void merge(GUserPrivate user, GBrirotoPrivate briroto)
    {
        // Diff the nickname and avatar (and location)
        int userChanged = 0;
        // Only a non-empty incoming nickname replaces ours, and it brings its synced flag with it;
        // userChanged 1 then serves as the event flag.
        final String nickname = user.getNickname();
        if (!Helpers.isEmpty(nickname))
        {
            this.nickname = nickname;
            this.nicknameSynced = user.isNicknameSynced();
            userChanged = 1;
        }
        final GImagePrivate avatar = (GImagePrivate)user.getAvatar();
        final String avatarUrl = avatar.getUrl();
        // The avatar takes the incoming URL and hash, with its state reset to 0, when that URL is
        // non-empty and differs from ours or ours is empty.
        if (!Helpers.isEmpty(avatarUrl))
        {
            final String curAvatarUrl = this.avatar.getUrl();
            if (Helpers.isEmpty(curAvatarUrl)
                || !curAvatarUrl.equals(avatarUrl))
            {
                this.avatar.setUrl(avatarUrl);
                this.avatar.setHashCode(avatar.getHashCode());
                this.avatar.setState(0);
                // This event uses the briroto argument, while the user event below uses
                // this.briroto.
                this.avatar.eventsOccurred(briroto, 7, 1, this.avatar);
            }
        }
        final GLocation location = user.getLocation();
        // A null incoming location keeps ours. Avatar and location changes do not set userChanged,
        // so on their own they fire no user event.
        if (null != location)
        {
            this.location = location;
        }

        // If anything was updated fire an event
        if ((userChanged != 0)
            && (null != this.briroto))
        {
            eventsOccurred(this.briroto, 3, userChanged, Helpers.wrapThis(this));
            // Only a nickname change reaches this point, and it also asks the server post to
            // remember events 32768.
            this.briroto.getServerPost().rememberEvents(32768);
        }
    }

    // GUserPrivate
    public final boolean postMessage(long now, String text, GPrimitive data)
    {
        // Messages go only to other users, addressed by id, through an attached briroto; in every
        // other case nothing is sent and the method returns false.
        if (!self && (null != briroto))
        {
            briroto.postMessage(id, now, text, data);
            return true;
        }
        else
        {
            return false;
        }
    }

    // GUserPrivate
    public final void orderChanged()
    {
        // Re-runs the sort and the active-ticket selection, which does nothing while detached.
        updateActiveTicket();
    }

    // GUserPrivate
    public final void inviteCreated(GTicket ticket, GInvite invite)
    {
        // Do nothing
    }

    // GUserPrivate
    public final void inviteRemoved(GTicket ticket, GInvite invite)
    {
        // Do nothing
    }

    /**
     * Runs only while attached, because every step below reaches the manager and config through
     * briroto.
     */
    private void updateActiveTicket()
    {
        if ( briroto != null )
        {
            GTicketPrivate oldActiveTicket = activeTicket;

            tickets.sort(ticketComparator);

            // An empty list gives a null active ticket.
            GTicketPrivate newActiveTicket = tickets.size() > 0 ? (GTicketPrivate)tickets.elementAt(0) : null;

            // Flag 64 fires only when an active ticket that was set is replaced or cleared, and it
            // fires before the field changes; a change from null to a ticket skips it.
            if ( newActiveTicket != oldActiveTicket && oldActiveTicket != null )
            {
                eventsOccurred(briroto, 3, 64, Helpers.wrapThis(this));
            }

            activeTicket = newActiveTicket;
            // Reset before the scan so that a list without standalone tickets leaves null.
            activeStandaloneTicket = null;

            // The active standalone ticket is the first standalone ticket in order
            final int size = tickets.size();
            for (int ii = 0; ii < size; ++ii)
            {
                final GTicketPrivate ticket = (GTicketPrivate)tickets.elementAt(ii);
                if (ticket.isStandalone())
                {
                    activeStandaloneTicket = ticket;
                    break;
                }
            }

            GUserManagerPrivate userManager = (GUserManagerPrivate)briroto.getUserManager();
            // The manager is told on every run, whether or not anything moved.
            userManager.orderChanged();

            if ( activeTicket != oldActiveTicket )
            {
                // The new active ticket takes over the old one's track points: they are merged at
                // the current time, then trimmed to the configured trim length.
                if ( oldActiveTicket != null && activeTicket != null )
                {
                    GTrackPrivate oldTrack = (GTrackPrivate)oldActiveTicket.getTrack();
                    GTrackPrivate newTrack = (GTrackPrivate)activeTicket.getTrack();

                    long now = briroto.getTime();
                    long trackTrimLength = briroto.getConfig().getTrackTrimLength();
                    newTrack.merge(oldTrack, now);
                    newTrack.trim(now, false, trackTrimLength);

                    // In user tracking mode 1, drop the listeners of the old active ticket
                    if (1 == userManager.getUserTrackingMode())
                    {
                        CommonSink.removeAllListeners(oldActiveTicket);
                    }
                }

                // Flag 2 from the user and flag 32768 from briroto fire on every change of active
                // ticket, including null to a ticket and a ticket to null.
                eventsOccurred(briroto, 3, 2, Helpers.wrapThis(this));
                briroto.eventsOccurred(briroto, 1, 32768, null);
            }
        }
    }

    // GUserPrivate
    public final void encode(GPrimitive data, int flags)
    {
        if ( !Helpers.isEmpty(id) )
        {
            // Keys are ow for id, nn for nickname, nns for the synced flag, au and ausha for the
            // avatar URL and hash, loc for location, and tickets.
            data.put(Helpers.staticString("ow"), id);
        }

        if ( !Helpers.isEmpty(nickname) )
        {
            data.put(Helpers.staticString("nn"), nickname);
        }

        // The synced flag is written unconditionally, while an empty id, nickname or avatar URL is
        // left out.
        data.put(Helpers.staticString("nns"), nicknameSynced);

        String avatarUrl = avatar.getUrl();

        if ( !Helpers.isEmpty(avatarUrl) )
        {
            data.put(Helpers.staticString("au"), avatarUrl);

            String avatarHash = avatar.getHashCode();

            // The hash is written only together with a URL.
            if ( !Helpers.isEmpty(avatarHash) )
            {
                data.put(Helpers.staticString("ausha"), avatarHash);
            }
        }

        if ( location != null )
        {
            Primitive locationData = new Primitive(2);
            GLocationPrivate locationpriv = (GLocationPrivate)location;
            locationpriv.encode(locationData, flags);
            data.put(Helpers.staticString("loc"), locationData);
        }

        // Bit 1 of flags adds the tickets, and only the standalone ones are written.
        if ( 0 != (flags & 1) )
        {
            final int count = tickets.size();
            GPrimitive ticketsData = new Primitive(1);

            for (int ii = 0; ii < count; ++ii)
            {
                GTicketPrivate ticket = (GTicketPrivate)tickets.elementAt(ii);
                if (ticket.isStandalone())
                {
                    Primitive ticketData = new Primitive(2);
                    ticket.encode(ticketData, flags);
                    ticketsData.put(ticketData);
                }
            }

            data.put(Helpers.staticString("tickets"), ticketsData);
        }
    }

    // GUserPrivate
    public final void decode(GPrimitive data)
    {
        String id = data.getString(Helpers.staticString("ow"));
        if ( !Helpers.isEmpty(id) )
        {
            // An empty or missing id keeps the current id, but the nickname, synced flag and
            // avatar fields below are overwritten with whatever the data returns.
            setId(id);
        }

        nickname = data.getString(Helpers.staticString("nn"));
        nicknameSynced = data.getBool(Helpers.staticString("nns"));
        avatar.setUrl(data.getString(Helpers.staticString("au")));
        avatar.setHashCode(data.getString(Helpers.staticString("ausha")));

        GPrimitive locationData = data.get(Helpers.staticString("loc"));

        if ( locationData != null )
        {
            // A present location replaces ours with a fresh Location; an absent one keeps the
            // existing value.
            GLocationPrivate location = new Location();
            location.decode(locationData);
            this.location = location;
        }

        GPrimitive ticketsData = data.get(Helpers.staticString("tickets"));

        if ( ticketsData != null )
        {
            // Decoded tickets are appended through addTicket, so they join any tickets already
            // held. When attached, they also update the invite index, fire events and trigger a
            // re-sort.
            for (int ii = 0, size = ticketsData.size(); ii < size; ++ii)
            {
                GPrimitive ticketData = ticketsData.get(ii);
                GTicketPrivate ticket = new TicketImpl(true);
                ticket.decode(ticketData);
                addTicket(ticket);
            }
        }

        // This is the location field, so a location kept from before decode also counts here. When
        // it is set and the first ticket's track is empty, it seeds that track.
        if ((null != location)
            && (tickets.size() > 0))
        {
            GTrackPrivate track = (GTrackPrivate)tickets.elementAt(0).getTrack();
            if (0 == track.length())
            {
                track.addCore(location);
            }
        }
    }

    // GEventSink
    public final boolean addListener(GEventListener listener)
    {
        return sink.addListener(listener);
    }

    // GEventSink
    public final boolean removeListener(GEventListener listener)
    {
        return sink.removeListener(listener);
    }

    // GEventSink
    public final GArray<GEventListener> getListeners()
    {
        return sink.getListeners();
    }

    // GEventSink
    public final void eventsOccurred(GBriroto briroto, int eventType, int eventFlags, Object eventData)
    {
        // The wrapped user is the event source, the same object that is handed to the managers.
        sink.eventsOccurred(Helpers.wrapThis(this), briroto, eventType, eventFlags, eventData);
    }

    // GEventSink
    public final boolean hasContext(long key)
    {
        return sink.hasContext(key);
    }

    // GEventSink
    public final void associateContext(long key, Object value)
    {
        sink.associateContext(key, value);
    }

    // GEventSink
    public final Object getContext(long key)
    {
        return sink.getContext(key);
    }

    // GEventSink
    public final void clearContext(long key)
    {
        sink.clearContext(key);
    }

    // GEventSink
    public final Enumeration<Long> getContextKeys()
    {
        return sink.getContextKeys();
    }

    // GEventSink
    public final void deriveContext(GEventSink parent)
    {
        sink.deriveContext(parent);
    }
}
