package com.briroto.android.lib;

import com.briroto.android.api.GGroup;
import com.briroto.android.api.GGroupMember;
import com.briroto.android.api.GNetworkManager;
import com.briroto.android.api.GServerError;
import com.briroto.android.api.GTicket;
import com.briroto.android.api.GUser;
import com.briroto.android.api.GUserManager;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GLocation;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Concurrent;
import com.briroto.android.hal.GContextHolder;
import com.briroto.android.hal.GLinkedList;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.Helpers;
import com.briroto.android.hal.Platform;

import java.util.Enumeration;

final class ServerPostManager implements GAccountListener, GServerPost, ListenerCallbacks {

    public ServerPostManager() {
        m_endpoints = new GVector<GApiEndpoint>(16);
        m_batching = false;
        m_partiallyUploaded = false;
        m_locations = new TrackImpl();
        m_sslEnabled = true;
        m_authState = AUTH_NOT_AUTHENTICATED;
        m_lastPostTime = 0;
        m_idlePostRate = POST_DISABLE_RATE_MS;
        m_postRate = m_idlePostRate;
        m_rememberedEvents = 0;
    }

    /**
     * Must run before any other call, since most methods dereference m_briroto, m_config and
     * m_accountManager. The account manager starts last, so anything it triggers finds the URLs,
     * user agent, credentials and token already set.
     */
    @Override
    public final void start(GBrirotoPrivate briroto, GPrimitive settings)
    {
        // Assign references
        m_briroto = briroto;
        m_networkManager = m_briroto.getNetworkManager();
        m_config = (GConfigPrivate)m_briroto.getConfig();

        // Prepare URLs
        m_authUrl = UrlParser.prepareAuthUrlServer(m_briroto.getBaseUrl());
        m_baseUrl = UrlParser.prepareBaseUrlServer(m_briroto.getBaseUrl());

        // Compute fixed user-agent portion
        GContextHolder contextHolder = m_briroto.getContextHolder();
        StringBuilder sb = new StringBuilder(512);
        sb.append("app=");  sb.append(Helpers.urlEncode(Platform.getAppName(contextHolder.getContext())));
        sb.append("&ver="); sb.append(Platform.getAppVersion(contextHolder.getContext()));
        sb.append("&api="); sb.append(2); sb.append('.'); sb.append(20); sb.append('.'); sb.append(94);
        sb.append("&os=");  sb.append(Platform.getOsName());
        sb.append("&osver=");sb.append(Platform.getOsVersion());
        sb.append("&device=");sb.append(Helpers.urlEncode(Platform.getDeviceName()));
        sb.append("&build="); sb.append(StaticConfig.BUILD_NAME);
        sb.append("&tz=");
        // Offset is formatted as [-]HH:MM. Division truncates toward zero, so -19800 s gives -5 h
        // and -30 min, which becomes -05:30 after abs; 3600 s gives 01:00.
        long time = Platform.secondsFromGMT();
        long hoursFromGMT = ((time / 60) / 60);
        long minutesFromGMT = ((time / 60) % 60);
        hoursFromGMT = Math.abs(hoursFromGMT);
        minutesFromGMT = Math.abs(minutesFromGMT);
        if (time < 0)
        {
            sb.append('-');
        }
        if (hoursFromGMT < 10)
        {
            sb.append('0');
        }
        sb.append(hoursFromGMT);
        sb.append(':');
        if (minutesFromGMT < 10)
        {
            sb.append('0');
        }
        sb.append(minutesFromGMT);
        sb.append("&locale=");  sb.append(Platform.getLanguage());
        sb.append("&region=");  sb.append(Platform.getRegion());
        m_userAgent = sb.toString();

        // Create post task
        m_postTask = new PostRunnable(Helpers.wrapThis(this));

        // Init the clock
        m_lastPostTime = Concurrent.getTime();

        if (settings != null) {
            m_username = settings.getString(Helpers.staticString("un"));
            m_password = settings.getString(Helpers.staticString("psw"));
            String apiKey = settings.getString(Helpers.staticString("key"));
            // A stored token belongs to the key it was issued for. On a different key it is
            // discarded and m_accessToken stays null, so authenticate() goes through username and
            // password or account creation.
            if (!Helpers.safeEquals(apiKey, m_briroto.getApiKey())) {
                // Different API key, wipe existing access token to be safe
                m_config.saveCurrentAccount(m_username, m_password);
                m_config.forgetAccessToken();
            } else {
                m_accessToken = m_config.getAccessToken();
            }
        }

        // Create account manager
        m_accountManager = new AccountManagerImpl();
        m_accountManager.setAccountListener(Helpers.wrapThis(this));
        m_accountManager.start(m_briroto);
    }

    /**
     * cancelScheduledPost() reads m_briroto and m_postTask, so it runs before either is cleared.
     * Afterwards m_briroto is null, which turns doPost() and scheduleNextPost() into no-ops.
     */
    @Override
    public final void stop()
    {
        // Clean up account manager
        m_accountManager.stop();
        m_accountManager = null;

        // Toast existing messages
        cancelScheduledPost();
        m_postTask = null;
        m_scheduledPost = null;
        m_job = null;

        // Nullify references
        m_briroto = null;
        m_config = null;
        m_networkManager = null;

        // Clear POTS account info
        m_accessToken = null;
    }

    /**
     * Background mode 2 leaves the post task untouched. In other modes, deactivating cancels and
     * nulls it, so scheduleNextPost() does nothing until activation creates a new task.
     */
    @Override
    public final void setActive(boolean active)
    {
        if (2 != Concurrent.getBackgroundMode())
        {
            // If BRIROTO_ON_BACKGROUND turned on manually
            if (active)
            {
                m_postTask = new PostRunnable(Helpers.wrapThis(this));
            }
            // Otherwise, turn this off when briroto goes to the background
            else
            {
                cancelScheduledPost();
                m_postTask = null;
            }
        }

        // To be on the safe side
        if (active && !isPosting() && (AUTH_AUTHENTICATED == m_authState))
        {
            m_accessToken = m_config.getAccessToken();
            if (null == m_accessToken)
            {
                m_authState = AUTH_NOT_AUTHENTICATED;
                authenticate();
            }
        }
    }

    @Override
    public final void enableSsl(boolean enable)
    {
        // Store value
        m_sslEnabled = enable;
    }

    @Override
    public final boolean isSslEnabled()
    {
        return m_sslEnabled;
    }

    /**
     * Takes effect only while m_briroto is null, that is before start() or after stop(). Going
     * offline marks the state authenticated and sets m_job, so isPosting() reports true.
     */
    @Override
    public final void setOfflineMode(boolean offline)
    {
        if (null == m_briroto)
        {
            // In offline version turn on authenticated/have token modes
            if (offline) {
                m_authState = AUTH_AUTHENTICATED;
                m_job = new HttpJob();
            } else {
                m_authState = AUTH_NOT_AUTHENTICATED;
                m_job = null;
            }
        }
    }

    /**
     * Every sample is queued, then samples older than MAX_LOCATION_CACHE_TIME_MSEC relative to
     * curTime are trimmed and the count dropped is logged. When not active in background mode 1,
     * scheduleNextPost() schedules nothing, so a post is forced here once more than m_postRate ms
     * have passed since the last one.
     */
    @Override
    public final void addLocation(long curTime, GLocation location)
    {
        // Add sample to queue
        m_locations.addCore(location);

        // Trim out old locations
        int len = m_locations.length();
        if (m_locations.trim(curTime, false, MAX_LOCATION_CACHE_TIME_MSEC))
        {
            int lost = len - m_locations.length();
            Debug.log(4, Helpers.staticString("[ServerPost.addLocation] Locations were lost: ") + Helpers.toString(lost));
        }

        // If not running Briroto sdk
        if (!m_briroto.isActive()) {
            Debug.log(3, Helpers.staticString("[ServerPost.addLocation] last posted:")
                    + Helpers.toString(curTime - m_lastPostTime));
            if (1 == Concurrent.getBackgroundMode()
                    && (curTime - m_lastPostTime) > m_postRate)
            {
                // Retry all queued jobs, then post
                m_briroto.getJobQueue().retryAll(false);
                doPost();
            }
        }
    }

    @Override
    public final String getAuthUrl()
    {
        return m_authUrl;
    }

    @Override
    public final String getBaseUrl()
    {
        return m_baseUrl;
    }

    @Override
    public final String getUserAgent()
    {
        return m_userAgent;
    }

    /**
     * Only stores the cap; m_postRate picks it up on the next updatePostRate().
     */
    @Override
    public final void setServerPostRate(int msecs)
    {
        m_idlePostRate = msecs;
    }

    @Override
    public final int getPostRate()
    {
        return m_postRate;
    }

    /**
     * Acts only from AUTH_NOT_AUTHENTICATED, so calls made while a login or creation is in
     * progress are ignored. Order of preference: stored token, then saved username and password,
     * then a new account created with the API key.
     */
    @Override
    public final void authenticate() {
        // If not even attempting to authenticate
        if (AUTH_NOT_AUTHENTICATED == m_authState) {
            // Trying offline token?
            if (m_accessToken!= null) {
                // Try it
                loginWithStoredCredentials();
            } else {
                // Have valid credentials?
                if (null != m_username && null != m_password) {
                    // Start a session
                    startSession();
                } else {
                    // Change state
                    m_authState = AUTH_ATTEMPTING_AUTHENTICATE;

                    // Start account creation with API-Key
                    if (!m_accountManager.create(m_briroto.getApiKey()))
                    {
                        failedToCreate(true, 4, null);
                    }
                }
            }
        }
    }

    /**
     * The state is set to attempting before login, so a re-entrant authenticate() does nothing.
     */
    private void startSession() {
        // Change state
        m_authState = AUTH_ATTEMPTING_AUTHENTICATE;

        // Start login process with API-Key
        if (!m_accountManager.login(m_briroto.getApiKey(), m_username, m_password))
        {
            failedToLogin(32, null);
        }
    }

    /**
     * The stored token is not checked here. The state becomes authenticated first because doPost()
     * only posts in that state; onError() clears the token and re-authenticates.
     */
    private void loginWithStoredCredentials()
    {
        // Ok we are authenticated - post any waiting JSON elements
        m_authState = AUTH_AUTHENTICATED;

        // Sync the nickname if needed
        final GUserManagerPrivate userManagerPrivate = (GUserManagerPrivate)m_briroto.getUserManager();
        final GUserPrivate userPrivate = (GUserPrivate)userManagerPrivate.getSelf();
        if (!userPrivate.isNicknameSynced())
        {
            userManagerPrivate.modifyUser(userPrivate, null, Helpers.staticString("launch"));
        }

        // Sync from scratch
        GHistoryManagerPrivate historyManagerPrivate = (GHistoryManagerPrivate)m_briroto.getHistoryManager();
        historyManagerPrivate.syncFresh();

        // Fire off POST event
        doPost();

        // Notify listeners
        m_briroto.eventsOccurred(m_briroto, 1, 8, null);
    }

    @Override
    public final int getAuthState()
    {
        return m_authState;
    }

    @Override
    public final String getAccessToken()
    {
        return m_accessToken;
    }

    /**
     * An account already saved in config is kept. The new credentials are saved only when none is
     * stored, and are then used directly to start a session.
     */
    @Override
    public final void accountCreated(String username, String password)
    {
        // All's well, there are now credentials
        m_username = username;
        m_password = password;

        // Store back to config
        ((GUserManagerPrivate)m_briroto.getUserManager()).setSelfUserId(m_username, true);
        if (null == m_config.getCurrentAccount())
        {
            m_config.saveCurrentAccount(m_username, m_password);
        }

        // Notify listeners
        m_briroto.eventsOccurred(m_briroto, 1, 2, null);

        // Now just as normal
        startSession();
    }

    @Override
    public final void retryAccountCreate(GPrimitive credentials)
    {
    }

    @Override
    public final void loggedIn(String accessToken, long expiration)
    {
        m_config.saveAccessToken(accessToken, expiration);
        m_accessToken = accessToken;
        loginWithStoredCredentials();
    }

    /**
     * listenerCleanup is not used; creation failures share the login failure handling.
     */
    @Override
    public final void failedToCreate(boolean listenerCleanup, int error, GServerError serverError)
    {
        // Just use the existing login failure infrastructure
        failedToLogin(error, serverError);
    }

    /**
     * Terminal: authenticate() ignores the failed state, and the whole instance is stopped after
     * listeners receive the error code.
     */
    @Override
    public final void failedToLogin(int error, GServerError serverError) {
        // Change state
        m_authState = AUTH_AUTHENTICATION_FAILED;

        // Notify listeners
        m_briroto.eventsOccurred(m_briroto, 1, error, serverError);

        // Things are pretty much wrecked so shutdown
        m_briroto.stop();
    }

    @Override
    public final void invokeEndpoint(GApiEndpoint endpoint, boolean schedule)
    {
        invokeEndpoint(endpoint, true, schedule);
    }

    /**
     * With combining allowed, queued entries are asked newest first and the first non-zero answer
     * decides. 0 (no opinion, or an empty queue) and 1 append; 2 replaces that entry in place; 3
     * removes that entry and appends the new one; any other value drops the new endpoint. Example:
     * queue [A,B], B answers 0 and A answers 3, giving [B,new].
     */
    @Override
    public final void invokeEndpoint(GApiEndpoint endpoint, boolean skipCombine, boolean schedule)
    {
        // If combining with scheduled endpoints is allowed
        if (!skipCombine)
        {
            int result = 0;
            int i;

            // For each currently scheduled endpoint walking backwards
            for (i = m_endpoints.size() - 1; i >= 0; i--)
            {
                // Ask the scheduled entry how the new one should be handled
                result = m_endpoints.elementAt(i).shouldAdd(endpoint);

                // Stop at the first entry with an opinion
                if (0 != result)
                {
                    break;
                }
            }

            // Validate that we should add
            switch (result)
            {
                case 0:
                case 1:
                    // Add new entry
                    m_endpoints.addElement(endpoint);
                    break;

                case 2:
                    // Replace in place
                    m_endpoints.setElementAt(endpoint, i);
                    break;

                case 3:
                    // Replace in the vector
                    m_endpoints.removeElementAt(i);
                    m_endpoints.addElement(endpoint);
                    break;

                default:
                    break;
            }
        }
        else
        {
            // Combining not wanted, simply add
            m_endpoints.addElement(endpoint);
        }

        // Schedule the next post if requested
        if (schedule)
        {
            schedulePost();
        }
    }

    /**
     * Removal is deferred by atTime ms through the handler. True only means it was scheduled; if
     * the endpoint has left the queue by then, nothing is removed.
     */
    @Override
    public final boolean cancelEndpoint(GApiEndpoint endpoint, int atTime)
    {
        m_briroto.getHandlerManager().postDelayed(new RemoveEndpointTask(Helpers.wrapThis(this), endpoint), atTime);
        return true;
    }

    /**
     * cancel() is called only when the endpoint was still queued, so one already sent in a batch
     * is left alone.
     */
    @Override
    public final boolean removeEndpoint(GApiEndpoint endpoint) {
        // Walk the vector trying to find ones which are equal
        boolean removed = m_endpoints.removeElement(endpoint);
        if (removed)
        {
            // Notify the job that it's no longer going to be used
            endpoint.cancel();
        }
        return removed;
    }

    /**
     * m_scheduledPost keeps at most one immediate post queued until doPost() clears it. Nothing is
     * queued before authentication.
     */
    @Override
    public final void schedulePost()
    {
        if(null == m_scheduledPost && (AUTH_AUTHENTICATED == m_authState))
        {
            m_scheduledPost = new PostRunnable(Helpers.wrapThis(this));
            m_briroto.getHandler().post(m_scheduledPost);
        }
    }

    /**
     * Locations alone count only once there is about one sample per second of post interval: at
     * 30000 ms that is 30 samples. Below 1000 ms the threshold is 0, so this clause is then always
     * true.
     */
    @Override
    public final boolean haveDataToPost()
    {
        return m_endpoints.size() > 0
                || m_locations.length() >= (m_postRate / 1000)
                || m_partiallyUploaded;
    }

    @Override
    public final boolean haveLocationsToPost()
    {
        return m_locations.length() > 0;
    }

    @Override
    public final boolean areLocationsPartiallyUploaded()
    {
        return m_partiallyUploaded;
    }

    @Override
    public final long getLastPostTime()
    {
        return m_lastPostTime;
    }

    @Override
    public final int getPendingLocationsCount()
    {
        return m_locations.length();
    }

    /**
     * Cancelling before re-posting keeps at most one delayed m_postTask pending.
     */
    private void scheduleNextPost()
    {
        // If posting was not disabled
        if (m_briroto != null && m_postTask != null)
        {
            // Clean up existing scheduled task
            cancelScheduledPost();

            // Either the public SDK is running
            // Or background mode 2 is on
            if ((m_briroto.isActive() || 2 == Concurrent.getBackgroundMode()) && m_briroto.okToPost())
            {
                // Schedule message change
                m_briroto.getHandler().postDelayed(m_postTask, m_postRate);
                m_networkManager.eventsOccurred(m_briroto, 5, 16, (long) m_postRate);
            }
        }
    }

    private void cancelScheduledPost()
    {
        if (m_briroto != null && m_postTask != null)
        {
            m_briroto.getHandler().cancel(m_postTask);
        }
    }

    /**
     * The idle rate caps every result. If another user, or a member of an active group, has a
     * ticket whose state has any 0x12 bit, the rate becomes the config get rate. An active group
     * without such a member gives 60000 ms, otherwise 30000 ms. Example: idle 30000 and get rate
     * 5000 give 5000 while someone shares, and 30000 for a quiet group. When not active the idle
     * rate is used as is.
     */
    private void updatePostRate()
    {
        // Idle rate caps every other rate
        int temp = -1, idlePostRate = m_idlePostRate;

        // Listening to the SDK and updating
        m_briroto.startStopLocation();

        // Using the SDK with active ticket(s)?
        if (m_briroto.isActive())
        {
            GTicketPrivate ticketPrivate;
            GUserPrivate userPrivate;

            // Assume we want to get updates at the same rate we update
            int newPostRate = (int)m_config.getGetRate();

            // For each user being tracked
            Enumeration<GUser> users = m_briroto.getUserManager().getTracking();

            while (users.hasMoreElements()) {
                userPrivate = (GUserPrivate)users.nextElement();

                // Get active connection for the user
                ticketPrivate = (GTicketPrivate)userPrivate.getActiveStandalone();

                // Someone else is actively sharing with us
                if (!userPrivate.isSelf() &&
                        null != ticketPrivate &&
                        0 != (ticketPrivate.getState() & 0x12))
                {
                    // Lower maximum idle rate by this value
                    m_postRate = Math.min(newPostRate, idlePostRate);
                    return;
                }
            }

            // Now walk through all your groups & see if there are any active
            // conversations that are currently running
            Enumeration<GGroup> groups = m_briroto.getGroupManager().getTracking();
            GArray<GGroupMember> members;
            GTicket ticket;
            GGroup group;
            int i, len;

            while (groups.hasMoreElements()) {
                group = groups.nextElement();
                if (4 == group.getState() && group.getId() != null) {
                    // Active group without active members
                    temp = 60000;

                    members = group.getMembers(false);
                    len = members.length();

                    // Review the members looking for people sharing
                    for (i = 0; i < len; i++) {
                        //  If we have a ticket
                        //  And it is alive
                        ticket = members.at(i).getTicket();
                        if (null != ticket && (0 != (ticket.getState() & 0x12)))
                        {
                            // Lower maximum idle rate by this value
                            m_postRate = Math.min(newPostRate, idlePostRate);
                            return;
                        }
                    }
                }
            }

            // Use the group rate if any group is active, the default otherwise
            m_postRate = Math.min((-1 != temp) ? temp : 30000, idlePostRate);
            return;
        }

        // Otherwise use idle rate
        m_postRate = idlePostRate;
    }

    /**
     * Posts only when at least rate ms have passed since the last finished batch; otherwise it
     * refreshes the rate and reschedules.
     */
    @Override
    public final void doPost(int rate)
    {
        // Verify that it makes sense to post based on the current rate
        if ((m_briroto.getTime() - m_lastPostTime) >= rate)
        {
            // Invoke post as normal
            if (m_briroto.okToPost()) {
                doPost();
            }
        }
        else
        {
            // Make sure next post scheduled correctly
            updatePostRate();
            scheduleNextPost();
        }
    }

    /**
     * Runs only when started, authenticated and with no batch job in flight. Outside a batch
     * continuation it first queues merge, group and location requests, then sends at most
     * MAX_POST_SIZE endpoints as one job. scheduleNextPost() still runs after an exception.
     */
    @Override
    public final void doPost() {
        // Clean up scheduled post task
        m_scheduledPost = null;

        // If it looks like posting is even feasible
        if (null != m_briroto && !isPosting() && (AUTH_AUTHENTICATED == m_authState))
        {
            try
            {
                cancelScheduledPost();

                // If we are not in the process of doing a batch
                if (!m_batching)
                {
                    // Only if sharing and not partially uploaded
                    if (m_briroto.isActive() &&
                            !m_partiallyUploaded)
                    {
                        // Review active members
                        GTicketPrivate ticketPrivate;
                        GUserPrivate userPrivate;

                        // Interested in pending standalone shares
                        GUserManager userManager = m_briroto.getUserManager();
                        boolean renew = true;
                        Enumeration<GUser> users = m_briroto.getUserManager().getTracking();
                        while (users.hasMoreElements()) {
                            userPrivate = (GUserPrivate)users.nextElement();
                            if (!userPrivate.isSelf()) {
                                // Grab the active connection
                                ticketPrivate = (GTicketPrivate)userPrivate.getActiveStandalone();

                                // If in single ticket mode
                                if (1 == userManager.getUserTrackingMode())
                                {
                                    // If the user has an active ticket
                                    if (null != ticketPrivate && !ticketPrivate.isCompleted())
                                    {
                                        m_endpoints.addElement(new TicketMergeRequest(m_briroto, userPrivate, ticketPrivate, true));
                                    }
                                }
                                else
                                {
                                    // Otherwise walk all the tickets for the user
                                    GArray<GTicket> tickets = userPrivate.getTickets();
                                    int j;
                                    int len2 = tickets.length();
                                    for (j = 0; j < len2; j++) {
                                        GTicketPrivate userTicket = (GTicketPrivate)tickets.at(j);
                                        if (userTicket.isStandalone() && !userTicket.isCompleted())
                                        {
                                            renew = (ticketPrivate == userTicket);
                                            m_endpoints.addElement(new TicketMergeRequest(m_briroto, userPrivate, userTicket, renew));
                                        }
                                    }
                                }
                            }
                        }

                        // Now walk all the tracked groups
                        GGroupPrivate groupPrivate;
                        Enumeration<GGroup> groups = m_briroto.getGroupManager().getTracking();

                        while (groups.hasMoreElements()) {
                            groupPrivate = (GGroupPrivate)groups.nextElement();
                            // Must be active and have an id
                            if (4 == groupPrivate.getState() && groupPrivate.getId() != null)
                            {
                                m_endpoints.addElement(new GroupEventsRequest(m_briroto, groupPrivate));

                                GGroupMemberPrivate memberPrivate;
                                GArray<GGroupMember> members = groupPrivate.getMembers(false);
                                int i, len = members.length();
                                GTicketPrivate ticketInGroupPrivate;
                                GUserPrivate userInGroupPrivate;

                                for (i = 0; i < len; i++) {
                                    memberPrivate = (GGroupMemberPrivate)members.at(i);
                                    userInGroupPrivate = (GUserPrivate)memberPrivate.getUser();
                                    ticketInGroupPrivate = (GTicketPrivate)memberPrivate.getTicket();

                                    if (!userInGroupPrivate.isSelf() &&
                                            null != ticketInGroupPrivate &&
                                            (0 != (ticketInGroupPrivate.getState() & 0x12)))
                                    {
                                        // Add request
                                        m_endpoints.addElement(new RemoveMemberRequest(m_briroto,
                                                groupPrivate,
                                                memberPrivate,
                                                userInGroupPrivate,
                                                ticketInGroupPrivate));
                                    }
                                }
                            }
                        }
                    }

                    // Did we hit the cap?  If so break into pieces
                    int locationCount = m_locations.length();
                    // Over MAX_POST_SIZE_LOCATIONS, the first 610 samples are moved out of the
                    // track into this request. The rest stay queued with m_partiallyUploaded set,
                    // which keeps haveDataToPost() true. Example: 1500 samples send 610 and leave
                    // 890 for the next round.
                    if (0 != locationCount)
                    {
                        if (locationCount > MAX_POST_SIZE_LOCATIONS)
                        {
                            // Log what we're up to
                            Debug.log(3, "[ServerPost.doPost] First chunk of location points is prepared");

                            m_partiallyUploaded = true;

                            GLinkedList<GLocation> locationsRaw = m_locations.getLocationsRaw();
                            GLinkedList<GLocation> locations = new GLinkedList<GLocation>();

                            // Getting first n location object
                            for (int i = 0; i < MAX_POST_SIZE_LOCATIONS; i++)
                            {
                                locations.addLast(locationsRaw.getFirst());
                                locationsRaw.removeFirst();
                            }
                            m_endpoints.addElement(new TicketLocationPost(m_briroto, null, locations));
                        }
                        else
                        {
                            // The raw list itself goes into the request, so a new track replaces
                            // it instead of clearing it.
                            m_partiallyUploaded = false;

                            // add all collected locations to request
                            m_endpoints.addElement(new TicketLocationPost(m_briroto, null, m_locations.getLocationsRaw()));
                            m_locations = new TrackImpl();

                            // Notify manager about uploading pending points
                            GHistoryManagerPrivate historyManagerPrivate = (GHistoryManagerPrivate)m_briroto.getHistoryManager();
                            historyManagerPrivate.completePending();
                        }
                    }
                    else if (m_briroto.isSharingSiblings())
                    {
                        m_briroto.getTicketProtocol().refreshInvites();
                    }
                }

                // If there's something to do don't bother scheduling
                if (haveDataToPost())
                {
                    // Let the network manager know that communications is opening
                    m_networkManager.eventsOccurred(m_briroto, 5, 32, null);

                    // Figure out if we're going to batch or not
                    m_batching = false;
                    // With more than 16 endpoints only the first 16 go out, and m_batching stays
                    // true so the rest are sent before new per-round requests are built. Example:
                    // 40 queued sends 16 and leaves 24.
                    int len = m_endpoints.size();
                    GVector<GApiEndpoint> endpoints;

                    if (MAX_POST_SIZE < len)
                    {
                        // Log what we're up to
                        Debug.log(3, "[ServerPost.startBatch] First chunk of api endpoints is prepared");

                        m_batching = true;
                        endpoints = new GVector<GApiEndpoint>(MAX_POST_SIZE);

                        for (int i = 0; i < MAX_POST_SIZE; i++)
                        {
                            endpoints.addElement(m_endpoints.elementAt(i));
                        }

                        // Remove all used endpoints
                        m_endpoints.removeRange(0, MAX_POST_SIZE);

                        // Assemble endpoints for batching
                        BatchRequest request = new BatchRequest(m_briroto, Helpers.wrapThis(this), endpoints);

                        // Add request object into create job method
                        submitBatch(request);
                    }
                    else if (len != 0)
                    {
                        // Get endpoints
                        endpoints = m_endpoints;

                        // Init new vector
                        m_endpoints = new GVector<GApiEndpoint>();

                        // Assemble endpoints for batching
                        BatchRequest request = new BatchRequest(m_briroto, Helpers.wrapThis(this), endpoints);

                        // Add request object into create job method
                        submitBatch(request);
                    }
                }
            }
            catch (Exception e)
            {
                Debug.ex(e, true);
            }

            // Schedule next post
            scheduleNextPost();
        }
    }

    /**
     * m_job is non-null from submitBatch() until handleBatchResult(), so only one batch is in
     * flight.
     */
    @Override
    public final boolean isPosting()
    {
        return (null != m_job);
    }

    private void submitBatch(BatchRequest request) {
        m_job = new BatchPostJob(m_briroto, request);

        // Enqueue request
        m_briroto.getJobQueue().addJob(m_job);
    }

    /**
     * Handles both partial updates and final results. Leftover endpoints from the request are
     * placed before anything queued meanwhile, so order is kept: leftover [A,B] plus queued [C]
     * gives [A,B,C]. Remembered events are flushed first while the instance is still started.
     */
    private void handleBatchResult(BatchRequest request) {
        // Dispatch post related events
        if (null != m_briroto) {
            sendEvents();
        }

        // Invalidate job so next post can run
        m_job = null;

        // If we haven't been destroyed
        if (null != request) {
            // Grab leftover vector
            GVector<GApiEndpoint> endpoints = request.getEndpoints();

            // If we have data
            if ((null != endpoints) && 0 < endpoints.size()) {
                // Remember last request was a batch so we know more data is needed
                m_batching = true;

                // Copy over new post vector to start to avoid requests being reordered
                Enumeration<GApiEndpoint> oldEndpoints = m_endpoints.elements();
                while (oldEndpoints.hasMoreElements()) {
                    endpoints.addElement(oldEndpoints.nextElement());
                }

                // Store back elements to be posted later
                m_endpoints = endpoints;
            }
        }
    }


    //
    //--ListenerCallbacks methods----------------------------------------------
    //

    @Override
    public final void onEvent(BatchRequest request)
    {
        // Handle basic events
        handleBatchResult(request);

        // Check to see if we have been destroyed
        if (null != m_briroto)
        {
            // Now that the system is no long processing a post
            // Check to see if fast or slow posts should be scheduled
            updatePostRate();

            // Check if there's stuff to do before scheduling
            if (haveDataToPost())
            {
                doPost();
            }
            else
            {
                // If there's nothing to do, schedule regularly
                scheduleNextPost();
            }

            // Mark the time of this post (used for correctness test in doPost(int))
            m_lastPostTime = m_briroto.getTime();
        }
    }

    /**
     * Merges leftovers and clears m_job, but schedules nothing.
     */
    @Override
    public final void onUpdate(BatchRequest request)
    {
        // Simply forward to common handling method
        handleBatchResult(request);
    }

    /**
     * Acts only while authenticated, so one failure leads to one re-authentication. The event is
     * remembered rather than sent, and the next sendEvents() delivers it.
     */
    @Override
    public final void onError(String errorCode) {
        // Verify that this is still in use and this bearer token is still active
        if ((AUTH_AUTHENTICATED == m_authState) && (null == m_accessToken || m_accessToken.equals(errorCode))) {
            // Save this for later though in case the listener is no longer set
            rememberEvents(64);

            // Change state
            m_authState = AUTH_NOT_AUTHENTICATED;
            m_accessToken = null;

            // Wipe out current credentials so it can refresh with what it has
            m_config.forgetAccessToken();
            authenticate();
        }
    }

    /**
     * Bits accumulate by OR, so repeats collapse until sendEvents() delivers and resets them.
     */
    @Override
    public final void rememberEvents(int events)
    {
        m_rememberedEvents |= events;
    }

    @Override
    public final void sendEvents()
    {
        if (m_rememberedEvents != 0)
        {
            m_briroto.eventsOccurred(m_briroto, 1, m_rememberedEvents, null);
            m_rememberedEvents = 0;
        }
    }

    /**
     * Auth states: not authenticated, attempting, authenticated, or failed; from failed,
     * authenticate() does nothing.
     */
    private static final int AUTH_NOT_AUTHENTICATED         = 1;
    private static final int AUTH_ATTEMPTING_AUTHENTICATE   = 2;
    private static final int AUTH_AUTHENTICATED             = 3;
    private static final int AUTH_AUTHENTICATION_FAILED     = 4;

    /**
     * MAX_POST_SIZE is endpoints per batch job and MAX_POST_SIZE_LOCATIONS is samples per upload
     * request. 48 hours is 172800000 ms, which fits in an int.
     */
    private static final int MAX_POST_SIZE = 16;
    private static final int MAX_POST_SIZE_LOCATIONS = 610;
    private static final int MAX_LOCATION_CACHE_TIME_MSEC = 2 * 24 * 60 * 60 * 1000; // 48 hours
    /**
     * Initial idle rate until setServerPostRate() changes it.
     */
    private static final int POST_DISABLE_RATE_MS = 30 * 1000;

    private GAccountManager     m_accountManager;
    private GConfigPrivate      m_config;

    private GNetworkManager     m_networkManager;
    private GBrirotoPrivate     m_briroto;
    private String              m_authUrl;
    private String              m_baseUrl;
    private String              m_userAgent;
    private String              m_username;
    private String              m_password;
    private String              m_accessToken;

    private Runnable            m_postTask;
    private Runnable            m_scheduledPost;

    private GVector<GApiEndpoint> m_endpoints;

    private HttpJob             m_job;
    private boolean             m_batching;
    private boolean             m_partiallyUploaded;
    private GTrackPrivate       m_locations;
    private boolean             m_sslEnabled;

    private int                 m_authState;
    private long                m_lastPostTime;
    private int                 m_idlePostRate;
    private int                 m_postRate;
    private int                 m_rememberedEvents;
}
