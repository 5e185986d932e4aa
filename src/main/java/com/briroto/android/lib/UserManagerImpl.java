package com.briroto.android.lib;

import com.briroto.android.api.GTicket;
import com.briroto.android.api.GTrack;
import com.briroto.android.api.GUser;
import com.briroto.android.api.GUserTicket;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GCommon;
import com.briroto.android.core.GLocation;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.GDirectory;
import com.briroto.android.hal.GHashtable;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.Helpers;

import java.util.Comparator;
import java.util.Enumeration;

/**
 * Owns all known users: the full list, id and invite code indexes, the standalone list, tracking
 * counts and the "users_v2" store.
 */
final class UserManagerImpl implements GUserManagerPrivate
{
    /**
     * Index 0 is always self, because start adds self first; loops that begin at 1 rely on this.
     */
    private GVector<GUser>                    standaloneUsers;
    private GHashtable<String, GUser>         usersById;
    private GHashtable<String, GUser>         usersByInviteCode;
    private GVector<GUser>                    users;
    private GBrirotoPrivate                   briroto;
    private GHashtable<String, GTicket>       ticketsByInviteCode;
    /**
     * Lookup by id that removeUser and stop leave untouched.
     */
    private GHashtable<String, GCommon>       userCache;
    private GUserPrivate                      self;
    private GTicketPrivate                    selfTicket;
    private GTrackPrivate                     selfTrack;
    private LocationClearListener             listener;
    private TrackedUserMap<GUser>             trackedUsers;
    private boolean                           sortEnabled;
    private Comparator<GUser>                 comparator;
    private boolean                           orderDirty;
    private boolean                           persistEnabled;
    private int                               trackingMode;
    private FileStorageUnit                    store;
    /**
     * Blocks persistState until start finishes, so a partial load never overwrites the store.
     */
    private boolean                           startupPending;

    public UserManagerImpl()
    {
        this.userCache = new GHashtable<String, GCommon>();
        this.users = new GVector<GUser>();
        this.usersById = new GHashtable<String, GUser>();
        this.usersByInviteCode = new GHashtable<String, GUser>();
        this.ticketsByInviteCode = new GHashtable<String, GTicket>();
        this.standaloneUsers = new GVector<GUser>();
        this.trackedUsers = new TrackedUserMap<GUser>();
        this.sortEnabled = false;
        this.comparator = new UserOrderComparator();
        this.orderDirty = false;
        this.persistEnabled = true;
        this.trackingMode = 1;
        this.store = new FileStorageUnit();
        this.startupPending = true;
    }

    //========================================
    // GUserManager Interface
    //========================================

    @Override
    public final GArray<GUser> getUsers()
    {
        // Sort lazily, only when the order has changed.
        if (this.orderDirty)
        {
            // Cleared even with sorting off; enableSorting marks it dirty again so turning sorting
            // on still sorts.
            this.orderDirty = false;
            if (this.sortEnabled)
            {
                this.users.sort(this.comparator);
            }
        }
        // Returns the live vector, so callers see later changes.
        return this.users;
    }

    @Override
    public final GUser getSelf()
    {
        return this.self;
    }

    @Override
    public final GTrack getSelfTrack()
    {
        return this.selfTrack;
    }

    @Override
    public final void enableSorting(boolean enable)
    {
        this.sortEnabled = enable;
        this.orderChanged();
    }

    @Override
    public final boolean anyActive()
    {
        return anyActiveIn(this.standaloneUsers.elements());
    }

    @Override
    public final GArray<GUser> getStandaloneUsers()
    {
        return this.standaloneUsers;
    }

    @Override
    public final void enablePersistence(boolean enable)
    {
        this.persistEnabled = enable;
        if (!this.persistEnabled)
        {
            // With persistence off, the written data holds only self and no users list.
            save();
        }
    }

    @Override
    public final void setUserTrackingMode(int mode)
    {
        this.trackingMode = mode;
    }

    @Override
    public final int getUserTrackingMode()
    {
        return this.trackingMode;
    }

    @Override
    public final void startTrackingAll()
    {
        GUser user;
        int i, len = this.standaloneUsers.size();

        // Start at 1 to skip self
        for (i = 1; i < len; ++i)
        {
            user = this.standaloneUsers.elementAt(i);
            startTracking(user);
        }
    }

    @Override
    public final void stopTrackingAll(boolean force)
    {
        // Force wipes every count at once; otherwise each standalone user loses only one count.
        if (force)
        {
            this.trackedUsers.clear();
        }
        else
        {
            GUser user;
            int i, len = this.standaloneUsers.size();

            // Start at 1 to skip self
            for (i = 1; i < len; ++i)
            {
                user = this.standaloneUsers.elementAt(i);
                stopTracking(user);
            }
        }
    }

    @Override
    public final int startTracking(GUser user)
    {
        // Verify that user is part of standalone list
        if (this.standaloneUsers.contains(user) && !user.isSelf())
        {
            Debug.log(1, "[User.startTracking] User: " + Helpers.safeStr(user.getId()));

            // Mark it for later
            int count = this.trackedUsers.increment(user);

            // If it's the first, start the polling
            if ((1 == count) && (null != this.briroto))
            {
                this.briroto.getServerPost().doPost(5000);
            }
            return count;
        }
        return -1;
    }

    @Override
    public final int stopTracking(GUser user)
    {
        Debug.log(1, "[User.stopTracking] User: " + Helpers.safeStr(user.getId()));
        // No standalone check here, unlike startTracking.
        return this.trackedUsers.decrement(user);
    }

    @Override
    public final int getNumTrackers(GUser user)
    {
        return this.trackedUsers.getCount(user);
    }

    @Override
    public final Enumeration<GUser> getTracking()
    {
        return this.trackedUsers.getKeys();
    }

    @Override
    public final boolean anyActiveTracked()
    {
        return anyActiveIn(this.trackedUsers.getKeys());
    }

    /**
     * True if any user has an active standalone ticket that is not completed.
     */
    private boolean anyActiveIn(Enumeration<GUser> users)
    {
        while (users.hasMoreElements())
        {
            GUserPrivate user = (GUserPrivate)users.nextElement();
            GTicket ticket = user.getActiveStandalone();
            if ((null != ticket) && !ticket.isCompleted())
            {
                return true;
            }
        }
        return false;
    }

    //========================================
    // GUserManagerPrivate Interface
    //========================================

    @Override
    public final GTicket viewTicket(GUserTicket userTicket)
    {
        // Make sure the passed user ticket is valid
        if (null == userTicket) return null;
        GUserPrivate user = (GUserPrivate)userTicket.getUser();
        GTicketPrivate ticket = (GTicketPrivate)userTicket.getTicket();
        if ((null == user) || (null == ticket)) return null;

        // Verify that the user and ticket are valid
        String userId = user.getId();
        String ticketCode = ticket.getCode();
        if (user.isSelf() || Helpers.isEmpty(userId) || Helpers.isEmpty(ticketCode))
        {
            return null;
        }

        // Make sure the user ticket doesn't already exist
        GUserPrivate existing = (GUserPrivate)findUserByUserId(userId);
        boolean addTicket = false;
        boolean alreadyActive = false;
        if (null == existing)
        {
            addUser(user);
            if (null == user.findTicketByInviteCode(ticketCode))
            {
                addTicket = true;
            }
        }
        else if (null != existing.findTicketByInviteCode(ticketCode))
        {
            return null;
        }
        else
        {
            // Determine if the known user already has an active standalone ticket
            alreadyActive = (null != existing.getActiveStandalone());
            user = existing;
            addTicket = true;
        }

        // Add in the ticket to the user
        if (addTicket)
        {
            user.addTicket(ticket);
        }

        // If the user is not part of active standalones, add the user
        // to the active list. If so, persist the standalone user
        // so that the viewing ticket will get added to the list.
        if (!alreadyActive)
        {
            addStandaloneUser(user);
        }
        else
        {
            persistState();
        }

        // Fire new ticket event
        ticket.eventsOccurred(this.briroto, 4, 4, ticket);

        // Done
        return ticket;
    }

    @Override
    public final GUser findUserByUserId(String id)
    {
        // An empty id returns null without a lookup.
        return (Helpers.isEmpty(id)) ? null : this.usersById.get(id);
    }

    @Override
    public final GUser findUserByInviteCode(String code)
    {
        // Codes are cleaned up before lookup; a null result means no match.
        code = TicketCode.cleanupInviteCode(code);
        return (null == code) ? null : this.usersByInviteCode.get(code);
    }

    @Override
    public final GTicket findTicketByInviteCode(String code)
    {
        code = TicketCode.cleanupInviteCode(code);
        return (null == code) ? null : this.ticketsByInviteCode.get(code);
    }

    /**
     * Returns the cached user merged with temp, or caches temp itself; callers must use the
     * returned object. An empty id gives null.
     */
    @Override
    public final GUserPrivate resolveUser(GUserPrivate temp)
    {
        String id = temp.getId();
        if (Helpers.isEmpty(id))
        {
            return null;
        }

        GUserPrivate user = (GUserPrivate)this.userCache.get(id);
        if (null == user)
        {
            cacheUser(temp);
        }
        else
        {
            user.merge(temp, this.briroto);
            temp = user;
        }
        return temp;
    }

    @Override
    public final GUserPrivate extractFromCache(String id, boolean refresh)
    {
        // Only a newly created placeholder is refreshed; an existing entry is returned as is.
        GUserPrivate user = (GUserPrivate)this.userCache.get(id);
        if (null == user)
        {
            user = new UserImpl();
            user.setId(id);
            cacheUser(user);
            if (refresh)
            {
                refreshUser(user);
            }
        }
        return user;
    }

    private void cacheUser(GUserPrivate user)
    {
        // The avatar cache is attached only once briroto is bound.
        if (null != this.briroto)
        {
            ((GImagePrivate)user.getAvatar()).attachCache(this.briroto.getImageCache());
        }
        this.userCache.put(user.getId(), user);
    }

    /**
     * No duplicate check: adding the same user twice lists it twice. briroto must be set, since
     * the event call uses it.
     */
    @Override
    public final void addUser(GUserPrivate user)
    {
        // Add in the specified user to our list
        this.users.addElement(user);

        // And add to our id lookup hashtable
        String id = user.getId();
        if (!Helpers.isEmpty(id))
        {
            this.usersById.put(id, user);
        }

        // Track any invites that came along with this user
        if (!user.isSelf())
        {
            GArray<GTicket> tickets = user.getTickets();
            for (int i = 0, length = tickets.length(); i < length; ++i)
            {
                addTicketToInviteIndex(user, tickets.at(i));
            }
        }

        // Do final setup
        user.setBriroto(this.briroto);

        // Notify our listeners
        this.briroto.eventsOccurred(this.briroto, 1, 8192, user);

        // Resort
        user.orderChanged();
    }

    @Override
    public final void removeUser(GUserPrivate user)
    {
        // Mark user as orphaned
        user.setBriroto(null);

        // Remove it from our list
        this.users.removeElement(user);

        // Remove from id lookup hashtable
        String id = user.getId();
        if (!Helpers.isEmpty(id))
        {
            this.usersById.remove(id);
        }

        // Untrack any invites that came along with this user
        if (!user.isSelf())
        {
            GArray<GTicket> tickets = user.getTickets();
            for (int i = 0, length = tickets.length(); i < length; ++i)
            {
                removeTicketFromInviteIndex(tickets.at(i));
            }
        }

        // Notify our listeners
        this.briroto.eventsOccurred(this.briroto, 1, 16384, user);
    }

    @Override
    public final void addStandaloneUser(GUserPrivate user)
    {
        this.standaloneUsers.addElement(user);
        // Each standalone add takes a reference, released in removeStandaloneUser.
        user.addReference();

        // Notify our listeners
        this.briroto.eventsOccurred(this.briroto, 65538, 32, user);

        // Persist the new state
        persistState();
    }

    @Override
    public final void removeStandaloneUser(GUserPrivate user)
    {
        // Remove all standalone tickets from the user
        GArray<GTicket> tickets = user.getTickets();
        int i, length = tickets.length();
        GVector<GTicketPrivate> list = new GVector<GTicketPrivate>(length);
        GTicketPrivate ticket;
        for (i = 0; i < length; ++i)
        {
            ticket = (GTicketPrivate)tickets.at(i);
            if (ticket.isStandalone())
            {
                list.addElement(ticket);
            }
        }
        for (i = 0, length = list.length(); i < length; ++i)
        {
            ticket = list.at(i);
            user.removeTicket(ticket);
        }

        // Remove our user, from the current list and the tracked list
        this.standaloneUsers.removeElement(user);
        // Drops one tracking count only; a user started several times stays tracked.
        this.trackedUsers.decrement(user);
        user.removeReference();

        // Notify our listeners
        this.briroto.eventsOccurred(this.briroto, 65538, 64, user);

        // Persist the new state
        persistState();
    }

    @Override
    public final void refreshUser(GUserPrivate user)
    {
        // Skip sync timeout to make sure the refresh comes first
        if (user.isSelf())
        {
            this.briroto.getNotificationCenter().skipSync(1);
        }

        // Make sure user id hasn't been stripped
        String id = user.getId();
        // Users without an id are not refreshed.
        if (!Helpers.isEmpty(id))
        {
            UserFetchRequest e = new UserFetchRequest(this.briroto, user);
            this.briroto.getServerPost().invokeEndpoint(e, true);
        }
    }

    @Override
    public final void modifyUser(GUserPrivate user, String nickname, String picture)
    {
        NicknameUpdateRequest e = new NicknameUpdateRequest(this.briroto, user, nickname, picture);
        this.briroto.getServerPost().invokeEndpoint(e, true);
    }

    @Override
    public final void postMessage(String targetId, long expireTime, String type, GPrimitive msg)
    {
        GPrimitive body = this.briroto.getTicketProtocol().prepareProperty(this.briroto.getTime(), expireTime, type, msg);
        PostMessageRequest e = new PostMessageRequest(this.briroto, targetId, body);
        this.briroto.getServerPost().invokeEndpoint(e, true);
    }

    @Override
    public final void orderChanged()
    {
        // Don't do the actual sort here, do it at display time (getUsers) only.
        if (!this.orderDirty)
        {
            this.orderDirty = true;

            // Notify our listeners
            if (null != this.briroto)
            {
                this.briroto.eventsOccurred(this.briroto, 1, 65536, null);
            }
        }
    }

    @Override
    public void start(GBrirotoPrivate g, GPrimitive originator)
    {
        // Bind to briroto object
        this.briroto = g;

        // Open the store for saved users
        this.store.open(g, null, Helpers.staticString("users_v2"));

        // Create the self user and add to our user lists
        this.self = new UserImpl();
        this.self.setSelf(true);
        String oldUserName = null;
        if (null != originator)
        {
            oldUserName = originator.getString(Helpers.staticString("un"));
            setSelfUserId(oldUserName, false);
        }
        // Self is added before any stored user, which keeps it at standalone index 0.
        addUser(this.self);
        addStandaloneUser(this.self);

        // Add and setup self ticket
        this.selfTicket = new TicketImpl(true);
        this.selfTrack = (GTrackPrivate)this.selfTicket.getTrack();
        this.self.addTicket(this.selfTicket);

        // Begin to listen
        this.listener = new LocationClearListener(this.selfTrack);
        g.addListener(this.listener);

        // Load in any stored users
        GPrimitive data = this.store.load();
        if (null != data)
        {
            GPrimitive primitive = data.get(Helpers.staticString("self"));
            if (null != primitive)
            {
                // Decode and merge the specified self
                GUserPrivate temp = new UserImpl();
                temp.decode(primitive);
                String userId = temp.getId();
                // A different id, including a stored id with no originator, deletes the store and
                // skips loading stored users.
                if (!Helpers.safeEquals(oldUserName, userId))
                {
                    // If we have changed account ids, clear out
                    // all of the old users.
                    this.store.remove();
                    this.startupPending = false;
                    return;
                }
                this.self.merge(temp, this.briroto);
            }

            // Load in any saved standalone users
            if (this.persistEnabled)
            {
                long now = this.briroto.getTime();
                primitive = data.get(Helpers.staticString("users"));
                if (null != primitive)
                {
                    for (int i = 0, length = primitive.size(); i < length; ++i)
                    {
                        // Extract the user
                        GPrimitive userPrimitive = primitive.get(i);
                        GUserPrivate user = new UserImpl();
                        user.decode(userPrimitive);

                        // Check the tickets of the user
                        GArray<GTicket> tickets = user.getTickets();
                        for (int j = 0, length2 = tickets.length(); j < length2; ++j)
                        {
                            GTicketPrivate ticket = (GTicketPrivate)tickets.at(j);

                            // Move loaded tickets from state 8 to state 16
                            if (8 == ticket.getState())
                            {
                                ticket.setState(16);
                            }

                            // Expire old tickets as well (more than two days old)
                            if (now - ticket.getExpireTime() > 172800000L)
                            {
                                user.removeTicket(ticket);
                                --j;
                                --length2;
                            }
                        }

                        // Only add user if there are tickets that weren't expired
                        if (0 != tickets.length())
                        {
                            cacheUser(user);
                            addUser(user);
                            addStandaloneUser(user);
                        }
                    }
                }
            }
        }

        // Only from here does persistState write; the loads above did not save.
        this.startupPending = false;
    }

    @Override
    public void stop()
    {
        // Stop listening (no more location updates)
        this.briroto.removeListener(this.listener);
        this.listener = null;

        // Couple of things here:
        // - Do a final save of our history
        persistState();

        // - Close the store
        this.store.close();

        // Remove all users
        GUserPrivate user = null;
        // removeUser shrinks the list, so index 0 is always the next one.
        while (this.users.size() > 0)
        {
            user = (GUserPrivate)this.users.elementAt(0);
            removeUser(user);
        }

        // Clear out any standalones
        this.standaloneUsers.removeAllElements();

        // Clear out any trackers
        this.trackedUsers.clear();

        // Lastly, clear out local variables
        this.self = null;
        this.briroto = null;
    }

    @Override
    public final void setActive(boolean active)
    {
        // Normal behaviour will be to set all tickets to active or not.
        GTicketPrivate ticket;
        GUser user;
        Enumeration<GUser> e = this.users.elements();
        while (e.hasMoreElements())
        {
            user = e.nextElement();
            // Self tickets keep their active setting.
            if (!user.isSelf())
            {
                GArray<GTicket> tickets = user.getTickets();
                for (int i = 0, length = tickets.length(); i < length; ++i)
                {
                    ticket = (GTicketPrivate)tickets.at(i);
                    ticket.setActive(active);
                }
            }
        }

        // Save when going inactive
        if (!active)
        {
            save();
        }
    }

    @Override
    public final void save()
    {
        // Only save while started
        if (null != this.briroto)
        {
            persistState();
        }
    }

    public static void deleteStore(GDirectory directory, String context)
    {
        directory.deleteFile(FileStorageUnit.buildFileName(context, Helpers.staticString("users_v2")));
    }

    //========================================
    // Supporting Methods
    //========================================

    private void persistState()
    {
        // Make sure self user id is valid and startup has finished
        if ((null == this.self.getId()) || this.startupPending)
        {
            return;
        }

        // Build up the base structure to persist
        GPrimitive data = new Primitive(2);
        GPrimitive node = new Primitive(2);
        // Self is encoded with mode 0, other standalone users with mode 1.
        this.self.encode(node, 0);
        data.put(Helpers.staticString("self"), node);

        // If persistance is enabled, save out any trackers
        if (this.persistEnabled)
        {
            GUserPrivate anchor;
            int i, length = this.standaloneUsers.size();
            GPrimitive array = new Primitive(1);
            // Starts at 1 because self is saved on its own above.
            for (i = 1; i < length; ++i)
            {
                anchor = (GUserPrivate)this.standaloneUsers.elementAt(i);
                node = new Primitive(2);
                anchor.encode(node, 1);
                array.put(node);
            }
            data.put(Helpers.staticString("users"), array);
        }

        // Write out the persisted state
        this.store.save(data);
    }

    @Override
    public final void addTicketToInviteIndex(GUser user, GTicket ticket)
    {
        // Make sure to skip the self ticket
        if (ticket != this.selfTicket)
        {
            String code = ticket.getCode();
            if (null != code)
            {
                // A code already present is overwritten; the last ticket added wins.
                this.usersByInviteCode.put(code, user);
                this.ticketsByInviteCode.put(code, ticket);
            }
        }
    }

    @Override
    public final void removeTicketFromInviteIndex(GTicket ticket)
    {
        // Make sure to skip the self ticket
        if (ticket != this.selfTicket)
        {
            String code = ticket.getCode();
            if (null != code)
            {
                this.usersByInviteCode.remove(code);
                this.ticketsByInviteCode.remove(code);
            }
        }
    }

    @Override
    public final void setSelfUserId(String id, boolean sync)
    {
        this.self.setId(id);
        cacheUser(this.self);
        // Indexed directly, since during start this runs before self goes through addUser.
        this.usersById.put(id, this.self);
        if (this.briroto.getConfigPrivate().areAccountsLinked())
        {
            refreshUser(this.self);
        }
        if (sync)
        {
            persistState();
        }
    }

    @Override
    public final void setSelfLocation(GLocation l, boolean recordPoint, boolean notify)
    {
        // Set our new location - for now doesn't care if it's same as previous point
        this.self.setLocation(l);

        // Event flags to send to listeners
        int rval = notify ? 33792 : 1024;

        // Now, just record in our active tickets iff flag is set.
        if (recordPoint)
        {
            // Walk through active tickets and add in our point
            long time = this.briroto.getTime();
            long trackTrimLength = this.briroto.getConfig().getTrackTrimLength();
            this.selfTrack.add(l, time);
            // Each track is trimmed to trackTrimLength relative to the current time.
            this.selfTrack.trim(time, false, trackTrimLength);
            if (notify)
            {
                this.selfTicket.eventsOccurred(this.briroto, 4, 128, this.selfTicket);
            }
            GTicketPrivate ticket;
            GArray<GTicket> activeTickets = this.briroto.getHistoryManager().getTickets();
            for (int i = 0, length = activeTickets.length(); i < length; ++i)
            {
                ticket = (GTicketPrivate)activeTickets.at(i);
                // Stops at the first inactive or hidden ticket, so later tickets get no point.
                if (!ticket.isActive() || !ticket.isVisible()) break;
                GTrackPrivate track = (GTrackPrivate)ticket.getTrack();
                track.add(l, time);
                track.trim(time, false, trackTrimLength);
                if (notify)
                {
                    ticket.eventsOccurred(this.briroto, 4, 128, ticket);
                }
            }
        }

        // Notify listeners that we got a new location
        this.briroto.eventsOccurred(this.briroto, 1, rval, null);
    }
}
