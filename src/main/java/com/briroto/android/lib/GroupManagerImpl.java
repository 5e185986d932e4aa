package com.briroto.android.lib;

import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GEventSink;
import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GGroup;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.GDirectory;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.Helpers;

import java.util.Enumeration;

/**
 * Holds pending requests, joined or viewed groups and tracking reference counts. While started,
 * the personal group stays at index 0 of m_groups. Public groups are saved to the "groups_v2"
 * storage unit.
 */
final class GroupManagerImpl implements GGroupManagerPrivate {
    ///  Default constructor.
    ///
    public GroupManagerImpl() {
        // Initialize
        m_pending = new GVector<GGroup>();
        m_groups = new GVector<GGroup>();
        m_tracking = new ReferenceCounter<GGroup>();
        m_storage = new FileStorageUnit();
        m_listeners = new CommonSink(Helpers.staticString("GroupManager"));
        m_syncedUp = false;
        m_syncing = false;
    }

    ///  Public methods
    ///
    ///  Indicates whether or not a group name is valid.
    ///
    ///  @param group A group to be checked
    ///
    ///  @return True if group is valid, false otherwise
    ///
    @Override
    public boolean isValidGroup(String group) {
        // Zero from validateGroupName is the only code treated as valid.
        return (validateGroupName(group) == 0);
    }

    ///  Indicates whether or not a group name is of a valid format.
    ///  Queries the local library, no calls to the server are made
    ///  as a result of calling this function.
    ///
    ///  @param group A group to be checked
    ///
    ///  @return 0 if the group is valid, another code if invalid.
    ///
    @Override
    public int validateGroupName(String group) {
        return Invite.classifyName(group);
    }

    ///  Get an already existing group or create a new
    ///  view-only group.
    ///
    ///  @param name The group name for this group
    ///
    ///  @return The valid group if found, otherwise null
    ///
    @Override
    public GGroup viewGroup(String name) {
        // This public path saves the group list whenever it creates a new entry.
        return getOrCreateGroup(name, true);
    }

    ///  Get an already existing group or create a new
    ///  view-only group.
    ///
    ///  @param name The group name for this group
    ///  @param addIfMissing True if the group list should be saved when a new group is added
    ///
    ///  @return The valid group if found, otherwise null
    ///
    private GGroup getOrCreateGroup(String name, boolean addIfMissing) {
        // For convenience, the group will be constructed if it doesn't exist
        GGroupPrivate group = null;

        // Before start or after stop there is no library instance, so nothing is created and null
        // is returned.
        if (null != m_briroto) {
            // Ensure it's a valid group name and, if so, then return
            // the canonical group name.
            String canname = Invite.normalizeName(name, true);

            // If valid, check to see if we already are on the group (if we are then
            // return the existing object)
            if (null != canname) {
                // The lookup ignores case, so an existing entry whose id differs only in case is
                // reused.
                group = (GGroupPrivate) findGroupByGroupId(canname);
                if (null == group) {
                    // Create a new entry
                    group = new GroupImpl(true);

                    // And populate
                    group.setId(canname);
                    group.setName(canname);
                    // New entries start in state 2. applyResponse adds its event flag 256 only
                    // while a group is still in that state. The view request goes out after the
                    // group is inserted, so listeners see the group first.
                    group.setState(2);

                    // And add to directory
                    insertGroup(group, addIfMissing);

                    // After adding to the directory, request details
                    viewGroup(group);
                }
            }
        }

        // Return the group
        return group;
    }

    ///  Create a private group. The group will be
    ///  created on the server.
    ///
    ///  @return The group if it was created, null if
    ///          we were unable to make this group.
    ///
    @Override
    public GGroup createGroup(String name) {
        // First check to see if we can create a group
        GGroupPrivate group = null;
        // A group is created only while started and with private groups enabled. Otherwise null is
        // returned.
        if ((null != m_briroto) &&
            m_briroto.arePrivateGroupsEnabled()) {
            // Allocate the group
            group = new GroupImpl(false);

            // Set values
            group.setName(name);
            // The group is added and the list saved before the create request is posted.
            group.setState(2);

            // Add the group
            addGroup(group);

            // Add ourself to group members
            GGroupMemberPrivate member = new GroupMember();
            // The creating user is added as a member by id only, with no user object or ticket.
            member.setUserId(m_briroto.getUserManager().getSelf().getId());
            group.addMember(member);

            // Make the request to create the group on the server
            CreateGroupRequest cgr = new CreateGroupRequest(m_briroto, group);
            m_serverPost.invokeEndpoint(cgr, true);
        }

        // Return the instance
        return group;
    }

    ///  Get a vector of unaccepted pending groups
    ///
    ///  @return A readonly vector of pending group objects
    ///
    @Override
    public GArray<GGroup> getPendingGroups() {
        // The internal vector itself is returned, so later adds and removes show through.
        return m_pending;
    }

    ///  Get a vector of already added or viewed groups
    ///
    ///  @return A readonly vector of group objects
    ///
    @Override
    public GArray<GGroup> getGroups() {
        // While started, index 0 is the personal group.
        return m_groups;
    }

    ///  Find a group using the group ID of the group
    ///
    ///  @param groupId The group id
    ///
    ///  @return The group if found, otherwise null
    ///
    @Override
    public GGroup findGroupByGroupId(String groupId) {
        // Check each group for the same group id
        if (!Helpers.isEmpty(groupId)) {
            // An empty id returns null without scanning. Matching ignores case, unlike
            // findPendingGroupByGroupId.
            int length = m_groups.size();
            for (int i=0; i<length; i++) {
                // Check the group ID
                GGroup group = m_groups.elementAt(i);
                String checkId = group.getId();
                if (!Helpers.isEmpty(checkId) &&
                    groupId.equalsIgnoreCase(checkId)) {
                    return group;
                }
            }

            // Not found
            return null;
        }

        // Return whatever was found
        return null;
    }

    ///  Returns true if any group with an ID is currently subscribed.
    ///
    ///  @return true if any groups are active, false otherwise
    ///
    @Override
    public boolean anyActive() {
         // The personal group is included in this check.
         return hasActiveGroup(m_groups.elements());
    }

    ///  Accept a pending request
    ///
    ///  @param group Group to accept
    ///
    @Override
    public boolean acceptRequest(GGroup group) {
        // Acts only on a group in state 3 that is in the pending list. Returns true only when a
        // join request is posted. If a group with that id is already joined, the request is
        // dropped, set to state 1 and announced with flag 262144, and false is returned.
        boolean success = false;

        // If we're active
        if ((null != m_briroto) &&
            m_briroto.arePrivateGroupsEnabled()) {
            // Check for valid request
            if ((group != null) &&
                !Helpers.isEmpty(group.getId()) &&
                (3 == group.getState()) &&
                m_pending.contains(group)) {
                // We found the group, accept it
                GGroupPrivate gp = (GGroupPrivate) group;

                // See if the group was somehow accepted
                if (null != findGroupByGroupId(gp.getId())) {
                    // Already on group, we can just remove the request
                    removeGroup(gp);

                    // Mark the request as done
                    gp.setState(1);

                    // Notify we removed the request
                    gp.eventsOccurred(m_briroto, 10, 262144, gp);
                } else {
                    // Remove from pending
                    m_pending.removeElement(gp);

                    // And add to the normal group list
                    addGroup(gp);

                    // Join the group
                    JoinGroupRequest jgr = new JoinGroupRequest(m_briroto, gp);
                    // The group has already moved from pending to m_groups and been saved, so the
                    // local lists change before the server answers.
                    m_serverPost.invokeEndpoint(jgr, true);

                    // Accept successful
                    success = true;
                }
            }
        }

        return success;
    }

    ///  Deletes a pending request
    ///
    ///  @param group Group to delete
    ///
    @Override
    public boolean discardRequest(GGroup group) {
        // Starts true and is cleared on every rejection path.
        boolean success = true;

        // If we're active
        if ((null != m_briroto) &&
            m_briroto.arePrivateGroupsEnabled()) {
            // Check for valid request
            if ((group != null) &&
                !Helpers.isEmpty(group.getId()) &&
                (3 == group.getState()) &&
                m_pending.contains(group)) {
                // Pending groups are not in m_groups, so removeGroup only takes this one off the
                // pending list. No save or removal event follows.
                GGroupPrivate gp = (GGroupPrivate) group;

                // User has discarded this request
                gp.setState(1);

                // Remove from group list
                removeGroup(gp);
            } else {
                // Not a valid group
                success = false;
            }
        } else {
            // Not enabled
            success = false;
        }

        return success;
    }

    ///  Gets the currently tracked groups
    ///
    ///  @return enumeration for a vector of the currently tracked groups. if there are no tracked
    ///          groups then the returned enumeration will be empty.
    ///
    @Override
    public Enumeration<GGroup> getTracking() {
        return m_tracking.getKeys();
    }

    ///  Start tracking a group. This adds a reference count on the group and will
    ///  start getting updates for the group. If the group is already being tracked
    ///  then this merely increments a reference count.
    ///
    ///  @param group The group to track
    ///
    ///  @return int The current tracking reference count
    ///
    @Override
    public int startTracking(GGroup group) {
        // Do nothing during shutdown
        if (null == m_briroto) {
            // During shutdown no count changes and 0 is reported.
            return 0;
        }

        // Start tracking on this group and get the new ref count
        int count = m_tracking.increment(group);

        // Inform the group
        GGroupPrivate gp = (GGroupPrivate) group;
        gp.startTracking(count);

        // If we just added a group, then schedule a post request so we get updates for it
        if ((1 == count) && (group != m_personalGroup) && (null != m_serverPost)) {
            // Only the first reference schedules a post. The personal group never does, and
            // nothing is scheduled without a server post.
            m_serverPost.doPost(5000);
        }

        // Return the current tracking count
        return count;
    }

    ///  Stop tracking a group and decrement the reference count.
    ///
    ///  @param group The group to stop tracking
    ///
    ///  @return int The current tracking reference count
    ///
    @Override
    public int stopTracking(GGroup group) {
        // Do nothing during shutdown
        if (null == m_briroto) {
            // During shutdown 0 is returned, which also ends the untilStopped loop in
            // stopTrackingAll.
            return 0;
        }

        // Stop tracking on this group and get the new ref count
        int count = m_tracking.decrement(group);

        // Inform the group
        GGroupPrivate gp = (GGroupPrivate) group;
        gp.stopTracking(count);

        // Return the current tracking count
        return count;
    }

    ///  Start tracking all groups. If any group is already being tracked,
    ///  this merely increments the reference count.
    ///
    @Override
    public void startTrackingAll() {
        // Walk the list of groups and start tracking each
        int length = m_groups.size();
        for (int i=0; i<length; i++) {
            // Includes the personal group at index 0, which gets a count but never schedules a
            // post.
            startTracking(m_groups.elementAt(i));
        }
    }

    ///  Stop tracking all groups. If untilStopped is true, then the tracking
    ///  reference counts are forced to zero.
    ///
    ///  @param untilStopped If true, then continue to stop tracking until reference count is zero
    ///
    @Override
    public void stopTrackingAll(boolean untilStopped) {
        // Walk the list of groups, stop tracking all
        int length = m_groups.size();
        for (int i=0; i<length; i++) {
            GGroup group = m_groups.elementAt(i);
            if (untilStopped) {
                // Repeats until stopTracking returns 0 or less.
                while (stopTracking(group) > 0) {}
            } else {
                stopTracking(group);
            }
        }
    }

    ///  Check if any group subscriptions are active.
    ///
    ///  @return true if any group subscriptions are active, false otherwise
    ///
    @Override
    public boolean anyActiveTracked() {
         // Only groups with a tracking entry are checked.
         return hasActiveGroup(m_tracking.getKeys());
    }

    ///  Check if a member of the enumeration has an active group
    ///
    ///  @return true if one of the members has an active group, false otherwise
    ///
    private boolean hasActiveGroup(Enumeration<GGroup> list) {
        // Walk the list and see if we have something active
        while (list.hasMoreElements()) {
            GGroup item = list.nextElement();
            // Active means state 4 together with a non-null id.
            if ((4 == item.getState()) &&
                (null != item.getId())) {
                return true;
            }
        }

        // Nothing found
        return false;
    }

    ///  Determines if a group is being tracked
    ///
    ///  @param group the group of interest
    ///
    ///  @return true if we are tracking the group
    ///
    @Override
    public boolean isTracking(GGroup group) {
        // A count of 0 means untracked.
        return (0 != m_tracking.getCount(group));
    }

    ///  Indicates if groups are fully synced with server.
    ///
    @Override
    public boolean isSynced() {
        // True only once all groups reached state 4 and the completion was marked. The immediate
        // path sets m_syncing; the asynchronous path leaves it to setSyncComplete.
        return (m_syncedUp && m_syncing);
    }

    ///  Start the group manager
    ///
    ///  @param briroto The library instance
    ///
    @Override
    public void start(GBrirotoPrivate briroto) {
        // Briroto instance
        m_briroto = briroto;
        // Must be set before loading stored groups, because getOrCreateGroup sends a view request
        // through it.
        m_serverPost = m_briroto.getServerPost();

        // Attach storage
        m_storage.open(briroto, null, Helpers.staticString("groups_v2"));

        // The personal group is always available
        m_personalGroup = new PersonalGroupImpl();
        // Inserted first and unsaved, so it sits at index 0, which notifySyncIfComplete and
        // saveGroups skip.
        insertGroup(m_personalGroup, false);

        // Load stored groups
        GPrimitive load = m_storage.load();
        if (null != load) {
            // Load the public group list from storage
            GPrimitive loadGroups = load.get(Helpers.staticString("groups"));
            if (null != loadGroups) {
                // Walk each group
                int length = loadGroups.size();
                for (int i=0; i<length; i++) {
                    // Decode the group item
                    GPrimitive item = loadGroups.get(i);
                    GGroupPrivate group = new GroupImpl(true);
                    // The decoded object is used only to read the public flag and id. The kept
                    // group is created again through getOrCreateGroup, without saving, and sends
                    // its own view request.
                    group.decode(item);

                    // Only load public groups
                    if (group.isPublic()) {
                        // This creates public group
                        getOrCreateGroup(group.getId(), false);
                    }
                }
            }
        }

        // A server sync is awaited only with private groups enabled and linked accounts or private
        // groups reported by the config. Otherwise completion is posted asynchronously, but only
        // if every loaded group is already in state 4.
        boolean needResponse = false;
        if (m_briroto.arePrivateGroupsEnabled()) {
            // Get the configuration
            GConfigPrivate config = m_briroto.getConfigPrivate();

            // If we're supporting linked accounts, or we have private groups,
            // then we need a response before we're synced
            needResponse = config.areAccountsLinked() ||
                           config.hasPrivateGroups();
        }

        // Determine if we wait for response or if we're done
        if (needResponse) {
            // Begin synchronizing groups
            GroupsRequest gr = new GroupsRequest(m_briroto);
            m_serverPost.invokeEndpoint(gr, true);
        } else {
            // We have our group data, notify asynchronously if synced up
            notifySyncIfComplete(true);
        }
    }

    ///  Stop the group manager
    ///
    @Override
    public void stop() {
        // Clear out tracking
        m_tracking.clear();

        // Clear out pending list
        m_pending.removeAllElements();

        // Cause each group to clean up
        while (m_groups.size() > 0) {
            // Detach group without saving
            detachGroup((GGroupPrivate) m_groups.elementAt(0), false);
        }

        // Release storage directory
        m_storage.close();

        // Release child listeners
        m_listeners.removeAllListeners();

        // Reset sync state so the next start syncs again
        m_syncedUp = false;
        m_syncing = false;

        // Release library instance
        m_serverPost = null;
        // Cleared last, because detachGroup above still passes m_briroto into the removal events.
        m_briroto = null;
    }

    ///  Delete a file containing cached group data.
    ///
    ///  @param directory Directory that contains cached group data.
    ///  @param scope The scope for the current authenticated user.
    ///
    public static void deleteStoredGroups(GDirectory directory, String scope) {
        // Delete the file containing the cached group data.
        directory.deleteFile(FileStorageUnit.buildFileName(scope, Helpers.staticString("groups_v2")));
    }

    ///  Add a pending request group to the manager
    ///
    ///  @param group Group to add
    ///
    @Override
    public void addPendingGroup(GGroupPrivate group) {
        // Add to the pending list
        m_pending.addElement(group);
        // Pending groups get the library instance but are not added to m_groups, saved or
        // announced.
        group.setBriroto(m_briroto);
    }

    ///  Find a pending group using the group ID of the group
    ///
    ///  @param groupId The group id
    ///
    ///  @return The group if found, otherwise null
    ///
    @Override
    public GGroup findPendingGroupByGroupId(String groupId) {
        // Check each pending group for the same group id
        if (!Helpers.isEmpty(groupId)) {
            // Matching here is case-sensitive, unlike findGroupByGroupId.
            int length = m_pending.size();
            for (int i=0; i<length; i++) {
                // Check the group ID
                GGroup group = m_pending.elementAt(i);
                String checkId = group.getId();
                if (!Helpers.isEmpty(checkId) &&
                    groupId.equals(checkId)) {
                    return group;
                }
            }

            // Not found
            return null;
        }

        // Return whatever was found
        return null;
    }

    ///  Add a group to the manager. This simply adds it to
    ///  our group list for display.
    ///
    ///  @param group Group to add
    ///
    @Override
    public void addGroup(GGroupPrivate group) {
        // For normal adds, we need to save
        insertGroup(group, true);
    }

    ///  Add a group to the manager. This simply adds it to
    ///  our group list for display.
    ///
    ///  @param group Group to add
    ///  @param saving True if the group list should be saved
    ///
    private void insertGroup(GGroupPrivate group, boolean saving) {
        // Add to the list
        m_groups.addElement(group);
        // The library is attached before saving and events, so listeners see a group that already
        // refers to it.
        group.setBriroto(m_briroto);

        // Save changes
        if (saving) {
            // Saving rewrites the whole public list, not just this entry.
            saveGroups();
        }

        // Any group other than the personal group may complete the sync
        if (group != m_personalGroup) {
            // The personal group never takes part in the sync check.
            checkServerSyncComplete();
        }

        // We've seen a private group, so specify that to the config
        if (!group.isPublic() &&
            !m_briroto.getConfigPrivate().hasPrivateGroups()) {
            // This only ever turns the private-groups flag on.
            m_briroto.getConfigPrivate().setPrivateGroups(true);
        }

        // Event
        eventsOccurred(m_briroto, 9, 4, group);
    }

    ///  Remove a group from the manager. The group may still exist, it is merely
    ///  removed from our management. This does NOT delete the group.
    ///
    ///  @param group Group to remove
    ///
    @Override
    public void removeGroup(GGroupPrivate group) {
        // For normal removes, we need to save
        detachGroup(group, true);
    }

    ///  Remove a group from the manager. The group may still exist, it is merely
    ///  removed from our management. This does NOT delete the group.
    ///
    ///  @param group Group to remove
    ///  @param saving True if the group list should be saved
    ///
    private void detachGroup(GGroupPrivate group, boolean saving) {
        // Remove from the pending list
        m_pending.removeElement(group);

        // Remove and clean up
        boolean removed = m_groups.removeElement(group);
        // One tracking reference is dropped whether or not the group was in m_groups.
        m_tracking.decrement(group);

        // If removed, then clean up
        if (removed) {
            // Save the main list
            if (saving) {
                // Save, detach, sync check and event happen only when the group was actually in
                // the list.
                saveGroups();
            }

            // Detach
            group.setBriroto(null);

            // Check sync
            checkServerSyncComplete();

            // Send event that the group is being removed
            eventsOccurred(m_briroto, 9, 8, group);
        }
    }

    ///  Called to request information on the group
    ///
    ///  @param group The group to request
    ///
    @Override
    public void viewGroup(GGroupPrivate group) {
        // Retrieve the group info
        ViewGroupRequest vgr = new ViewGroupRequest(m_briroto, group);
        m_serverPost.invokeEndpoint(vgr, true);
    }

    ///  Create an invite for a group
    ///
    ///  @param group The group instance
    ///  @param invite The new invite instance
    ///
    @Override
    public void createInvite(GGroupPrivate group, GInvitePrivate invite) {
        // Package and make the request
        invite.applyBrand(m_briroto.getBrand());
        // The brand is applied to the invite before the request is built.
        CreateInviteRequest cir = new CreateInviteRequest(m_briroto, group, invite);
        m_serverPost.invokeEndpoint(cir, true);
    }

    ///  Called to request a group's events
    ///
    ///  @param group The group to sync
    ///
    @Override
    public void groupEvents(GGroupPrivate group) {
        // Retrieve the group events
        GroupEventsRequest ger = new GroupEventsRequest(m_briroto, group);
        m_serverPost.invokeEndpoint(ger, true);
    }

    ///  Called to leave a group.
    ///
    ///  @param group The group to be left
    ///
    @Override
    public void leaveGroup(GGroupPrivate group) {
        // Send the leave request
        LeaveGroupRequest lgr = new LeaveGroupRequest(m_briroto, group);
        m_serverPost.invokeEndpoint(lgr, true);
    }

    ///  Called to check for the completion of group requests
    ///
    @Override
    public void checkServerSyncComplete() {
        // Check to see if we've synced all groups
        notifySyncIfComplete(false);
    }

    ///  Check the state of the sync, and notify for completion
    ///
    private void notifySyncIfComplete(boolean asyncNotify) {
        // If we've not synced, then check to see if everything is available yet
        if (!m_syncedUp) {
            // Check each group except the personal group
            int length = m_groups.size();
            // Starts at 1 to skip the personal group. Any group not in state 4 postpones
            // completion. Once m_syncedUp is true, this check never runs again.
            for (int i=1; i<length; i++) {
                // If not subscribed, then we're not done syncing
                GGroup group = m_groups.elementAt(i);
                if (4 != group.getState()) {
                    return;
                }
            }

            // Specify that we're now synced up
            m_syncedUp = true;

            if (asyncNotify) {
                // Send the event asynchronously
                ListenerEvent lev = new ListenerEvent(Helpers.wrapThis(this), 9, 32, null);
                // m_syncing stays false on this path until setSyncComplete is called.
                m_briroto.getHandler().post(new SyncCompleteTask(m_briroto, Helpers.wrapThis(this), lev));
            } else {
                m_syncing = true;

                // Send the event immediately
                eventsOccurred(m_briroto, 9, 32, null);
            }
        }
    }

    ///  Marks the sync as complete
    ///
    public void setSyncComplete() {
        m_syncing = true;
    }

    ///  Save the current list of public groups to storage.
    ///
    private void saveGroups() {
        // Store the current list to an array
        GPrimitive groups = new Primitive(2);
        // An empty list, as after stop, writes no "groups" key. With only the personal group an
        // empty "groups" list is written.
        int length = m_groups.length();
        if (length > 0) {
            // Skip the personal group
            GPrimitive list = new Primitive(1);
            for (int i=1; i<length; i++) {
                GGroupPrivate currentGroup = (GGroupPrivate) m_groups.elementAt(i);
                if (currentGroup.isPublic()) {
                    Primitive item = new Primitive(2);
                    // Private groups are never written. Only public groups are reloaded by start.
                    currentGroup.encode(item, 0);
                    list.put(item);
                }
            }

            groups.put(Helpers.staticString("groups"), list);
        }

        // Save to storage
        m_storage.save(groups);
    }


    ///  GListener methods
    ///
    ///  Add an event listener to this sink.
    ///
    ///  @param listener The event listener
    ///
    ///  @return true if added, false otherwise
    ///
    @Override
    public boolean addListener(GEventListener listener) {
        return m_listeners.addListener(listener);
    }

    ///  Remove an event listener from this sink.
    ///
    ///  @param listener The event listener
    ///
    ///  @return true if removed, false otherwise
    ///
    @Override
    public boolean removeListener(GEventListener listener) {
        return m_listeners.removeListener(listener);
    }

    ///  Retrieves a readonly array of the current listeners.
    ///
    ///  @return A readonly array of the items in the list
    ///
    @Override
    public GArray<GEventListener> getListeners() {
        return m_listeners.getListeners();
    }

    ///  Send an event to all listeners.
    ///
    ///  @param briroto  Briroto instance
    ///  @param eventId  Event ID to send
    ///  @param flags    Flags associated with event
    ///  @param object   Object for event, may be null
    ///
    @Override
    public void eventsOccurred(GBriroto briroto, int eventId, int flags, Object object) {
        // Listeners receive a wrapped reference to this manager as the event source.
        m_listeners.eventsOccurred(Helpers.wrapThis(this), briroto, eventId, flags, object);
    }

    @Override
    public boolean hasContext(long key) {
        return m_listeners.hasContext(key);
    }

    @Override
    public void associateContext(long key, Object context) {
        m_listeners.associateContext(key, context);
    }

    @Override
    public Object getContext(long key) {
        return m_listeners.getContext(key);
    }

    @Override
    public void clearContext(long key) {
        m_listeners.clearContext(key);
    }

    @Override
    public Enumeration<Long> getContextKeys() {
        return m_listeners.getContextKeys();
    }

    @Override
    public void deriveContext(GEventSink derive) {
        m_listeners.deriveContext(derive);
    }


    ///  Global Briroto instance
    private GBrirotoPrivate         m_briroto;

    ///  Server post
    private GServerPost             m_serverPost;

    ///  The list of pending request groups
    private GVector<GGroup>         m_pending;

    ///  The list of groups
    private GVector<GGroup>         m_groups;

    ///  Group tracking
    private ReferenceCounter<GGroup> m_tracking;

    ///  Reference to group list file
    private FileStorageUnit         m_storage;

    ///  Event mechanism
    private CommonSink              m_listeners;

    ///  Are all groups synced up
    private boolean                 m_syncedUp;

    ///  Has the sync completion been delivered
    private boolean                 m_syncing;

    ///  Personal group
    private GGroupPrivate           m_personalGroup;
}
