/*
 * Acts as the central runtime object of the library, owning configuration, the event sink and a
 * set of managers, and driving their lifecycle. The constructor builds the config, server post and
 * other core managers and loads any stored configuration. start() may succeed only once per
 * instance: it needs a base URL and an API key, starts every manager with a wrapped reference to
 * this object, authenticates and fires an initialized event. stop() tears the managers down in a
 * fixed order and then drops all listeners. Most other managers are created lazily by getters
 * gated on the initialized or started flag. setActive() keeps a reference count that switches
 * managers between active and inactive, while okToPost() and isSharing() decide when location data
 * is sent.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GApplicationsManager;
import com.briroto.android.api.GBatteryManager;
import com.briroto.android.api.GConfig;
import com.briroto.android.api.GDirectionsManager;
import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GEventSink;
import com.briroto.android.api.GFavoritesManager;
import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GGroup;
import com.briroto.android.api.GGroupManager;
import com.briroto.android.api.GHandoffManager;
import com.briroto.android.api.GHistoryManager;
import com.briroto.android.api.GImage;
import com.briroto.android.api.GInvite;
import com.briroto.android.api.GLinkedAccountsManager;
import com.briroto.android.api.GLocationManager;
import com.briroto.android.api.GNetworkManager;
import com.briroto.android.api.GPairingManager;
import com.briroto.android.api.GPlaceSearchEngine;
import com.briroto.android.api.GSocialManager;
import com.briroto.android.api.GTicket;
import com.briroto.android.api.GTriggersManager;
import com.briroto.android.api.GUser;
import com.briroto.android.api.GUserManager;
import com.briroto.android.api.GUserTicket;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GHandler;
import com.briroto.android.core.GLocation;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Concurrent;
import com.briroto.android.hal.DebugBase;
import com.briroto.android.hal.GContextHolder;
import com.briroto.android.hal.GDirectory;
import com.briroto.android.hal.GServiceWrapper;
import com.briroto.android.hal.GSmsProvider;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.HalFactory;
import com.briroto.android.hal.Helpers;
import com.briroto.android.hal.Platform;

import java.util.Enumeration;

import static com.briroto.android.hal.Helpers.staticString;
import static com.briroto.android.hal.Helpers.wrapThis;

/**
 * Managers are never handed this directly; each receives wrapThis(this). Option setters for SMS
 * scraping, ETA mode, restored history, sibling tickets, private groups, account sharing, the
 * applications manager and the handler only take effect while mStarted is false, so they must be
 * called before start(). SMS send mode, history lookback, brand and push echoing can change at any
 * time.
 */
final class BrirotoImpl implements GBrirotoPrivate
{
    /**
     * Only constructs and loads; nothing talks to the server until start(). baseUrl is kept twice:
     * raw for the crash reporter and cleaned by UrlParser in mBaseUrl, which is what start() and
     * logout() use.
     */
    public BrirotoImpl(GContextHolder contextHolder, String baseUrl, String apiKey, String prefix)
    {
        Debug.log(1, "[Briroto.Briroto]");

        // Store initial properties
        mApiKey = apiKey;
        mPrefix = prefix;

        // Initialize members
        mActive = false;
        mActiveRefs = 0;
        mContextHolder = contextHolder;
        // Both modes default to 1, the first value setSmsSendMode accepts unconditionally; the
        // lookback default of -1 is the only negative value setHistoryLookback accepts.
        mSmsSendMode = 1;
        mEtaMode = 1;
        mHistoryLookbackHours = -1;
        mRestoreHistory = false;
        mSmsScraping = false;
        mAccountSharing = false;
        mSiblingTickets = false;
        mPrivateGroups = false;
        mPushEchoing = true;
        mApplicationsManagerEnabled = false;
        mStarted = false;
        mInitialized = false;
        mSharing = false;

        // Initialize crash reporter
        DiagnosticReport.baseUrl = baseUrl;
        // The crash reporter is configured statically, so it serves every instance and is already
        // in place if start() is never reached.
        DiagnosticReport.appKey = mApiKey;
        Debug.init(mContextHolder);
        CrashReporter.install();

        // Obtain an event handler
        mHandler = HalFactory.createHandler();

        // Created here rather than in start() so getTime() and addLocation() have a clock from
        // construction on.
        mCorrectedTime = new CorrectedTimeImpl();

        // Create the sink for handling direct events sent to briroto
        mListenerSink = new CommonSink(Helpers.staticString("Briroto"));

        // Initialize the service wrapper
        mServiceWrapper = HalFactory.createServiceWrapper();

        // Create config
        mConfig = new ConfigImpl();
        // These core managers exist from construction, but none of them is started until start()
        // passes its checks.
        mServerPost = new ServerPostManager();
        mMessageCenter = new MessageCenterImpl();
        mBatteryManager = new BatteryManagerImpl();
        mDiagnosticsManager = new DiagnosticsManager();
        mHandoffManager = new HandoffManagerImpl();
        mTriggersManager = new TriggersManager();

        // Save and attempt to load the specified configuration
        mBaseUrl = UrlParser.cleanupBaseUrl(baseUrl);
        // When cleanup yields null the config stays unloaded and mBaseUrl stays null, which makes
        // start() skip all of its work.
        if (mBaseUrl != null)
        {
            mConfig.load(mContextHolder, mPrefix, mBaseUrl, mApiKey);
        }
    }

    //
    //  GBriroto Interface
    //

    @Override
	public void setHandler(GHandler handler)
    {
        // Refused once started, because start() binds the current handler into the delayed task
        // manager and job queue; a null handler is ignored.
        if (!mStarted && handler != null)
        {
            mHandler = handler;
        }
    }

    /**
     * Returns the corrected clock's time instead of raw device time, so all timestamps in this
     * class share one source.
     */
    @Override
	public long getTime()
    {
        return mCorrectedTime.getTime();
    }

    @Override
	public GHandler getHandler()
    {
        return mHandler;
    }

    /**
     * Only stores the profile for later use; it succeeds only before start() has run and while the
     * config has no current account, so once an account exists, logout() must come first.
     */
    @Override
	public boolean login(GPrimitive profile)
    {
        // Make sure we aren't initialized and we don't already have a logged in user
        if (!mInitialized && !hasUserAccount())
        {
            // Save profile settings and return success
            mAccountProfile = profile;
            return true;
        }
        return false;
    }

    /**
     * Works only before start(); once started it returns false with nothing changed. It wipes the
     * config's accounts, deletes the stored files under this prefix, then reloads the config so
     * the object returns to its just-constructed state.
     */
    @Override
	public boolean logout()
    {
        boolean success;
        if (mStarted)
        {
            // Can't log out once we've started
            success = false;
        }
        else
        {
            // We are not yet started, so clear out the config and token manager
            mConfig.wipeAccounts();

            // Keep a handle to this directory for cleanup ease
            GDirectory dir = HalFactory.openDirectory(mContextHolder.getContext(), null, true);

            // Clear out any stored data that may have been present
            if (dir != null)
            {
                // Every deletion uses mPrefix, so stores written under other prefixes remain. If
                // the directory cannot be opened the deletions are skipped, but the config is
                // still reloaded below.
                ConfigImpl.deleteConfigFile(dir, mPrefix);
                UserManagerImpl.deleteStore(dir, mPrefix);
                GroupManagerImpl.deleteStoredGroups(dir, mPrefix);
                dir.deleteFile(FileStorageUnit.buildFileName(mPrefix, staticString("history_v2")));
                FavoritesManagerImpl.deleteSyncState(dir, mPrefix);
            }

            // Return config back to an initial state
            mConfig.load(mContextHolder,
                         mPrefix,
                         mBaseUrl,
                         mApiKey);

            // Set success flag
            success = true;
        }
        return success;
    }

    /**
     * mInitialized is set here and never cleared, so a second call, even after stop(), does
     * nothing. Order matters: debug support starts first, the task manager and job queue are built
     * before any manager starts, authentication is requested only after all managers are running,
     * and the initialized event goes last. On first launch that event's code is 16777472 rather
     * than 256, which is 256 plus one extra bit.
     */
    @Override
    public void start()
    {
        if (!mInitialized)
        {
            // Wrapped once here and passed to every manager started below.
            GBrirotoPrivate brirotoPrivate = wrapThis(this);

            // Only start with a base URL and an API key
            if (!Helpers.isEmpty(mBaseUrl) && !Helpers.isEmpty(mApiKey))
            {
                // Flag object as started and initialized
                mStarted = true;
                // Both flags flip before any manager starts, so lazy getters called from inside a
                // manager's start() create and start their objects instead of returning null.
                mInitialized = true;

                // Reset all active refs
                mActiveRefs = 0;

                // Start debugging support
                Debug.start(brirotoPrivate);

                // Read before the server post starts, because the server post receives this
                // account as its starting identity.
                GPrimitive account = mConfig.getCurrentAccount();

                // Initialize the core
                mHandlerManager = new DelayedTaskManager(mHandler);
                mJobQueue = new JobQueueImpl(mHandler);
                // The job queue starts before the managers, so any job they post during their own
                // start() has a running queue.
                mJobQueue.start(2);

                mServiceWrapper.start(brirotoPrivate);
                mConfig.start(brirotoPrivate);
                mServerPost.start(brirotoPrivate, account);
                mMessageCenter.start(brirotoPrivate);
                mBatteryManager.start(brirotoPrivate);
                mDiagnosticsManager.start(brirotoPrivate);
                mHandoffManager.start(brirotoPrivate);
                mTriggersManager.start(brirotoPrivate);

                // If we've already created other various managers, start them as well
                if (mRecipientsManager != null) mRecipientsManager.start(brirotoPrivate);
                // These managers have no initialized gate, so callers may have created them before
                // start(); here they receive their delayed start.
                if (mFavoritesManager != null) mFavoritesManager.start(brirotoPrivate);
                if (mMessagesManager != null) mMessagesManager.start(brirotoPrivate);
                if (mWifiManager != null) mWifiManager.start(brirotoPrivate);
                if (mPlacesManager != null) mPlacesManager.start(brirotoPrivate);
                if (mTicketProtocol != null) mTicketProtocol.start(brirotoPrivate);
                if (mPairingManager != null) mPairingManager.start(brirotoPrivate);

                // Posted only after the job queue and managers are up, since the task needs them.
                AvatarUploadManager.postSyncTask(brirotoPrivate);

                // Since we have linked accounts, load up those services here.
                if (mConfig.areAccountsLinked())
                {
                    // The returned manager is discarded; the call is made only to create and start
                    // it while the config reports linked accounts.
                    getLinkedAccountsManager();
                }

                // Initialize crash reporter with diagnostics manager
                CrashReporter.attachDiagnostics(mDiagnosticsManager);

                // Initialize authentication
                mServerPost.authenticate();

                // Send initialized event
                eventsOccurred(brirotoPrivate, 1, mConfig.isFirstLaunch() ? 16777472 : 256, null);
            }
        }
    }

    /**
     * Ignored unless started. The stop event is sent while listeners are still attached, and
     * listeners are removed only after every manager has stopped, so managers can still emit
     * events while shutting down. mInitialized stays true, so the instance cannot be started
     * again.
     */
    @Override
    public void stop()
    {
        if (mStarted)
        {
            // Log stop state
            mDiagnosticsManager.logEvent(staticString("platform"), staticString("state"), staticString("stopped"));

            // Flag object as stopped
            mStarted = false;

            // Reset all references
            mActiveRefs = 0;

            // If we have a pending deactivate task, cancel it
            if (mDeactivateTask != null)
            {
                // A pending delayed deactivation must not run against stopped managers, so it is
                // cancelled and forgotten.
                mHandler.cancel(mDeactivateTask);
                mDeactivateTask = null;
            }

            GBrirotoPrivate brirotoPrivate = wrapThis(this);

            // Send stopped event
            eventsOccurred(brirotoPrivate, 1, 512, null);

            // Stop job queue
            mJobQueue.stop(StaticConfig.canAbortNetworkRequest());
            // Cleared so getJobQueue() and any later reference find no queue.
            mJobQueue = null;

            // Shutdown crash reporter
            CrashReporter.detachDiagnostics(mDiagnosticsManager);

            // Stop everything
            mHandlerManager.stop();
            // Core managers made in the constructor or start() are stopped unconditionally; lazily
            // created ones below are stopped only if they exist.
            mServiceWrapper.stop();
            mConfig.stop();
            mServerPost.stop();
            mMessageCenter.stop();
            mBatteryManager.stop();
            mDiagnosticsManager.stop();
            mHandoffManager.stop();
            mTriggersManager.stop();
            if (mNotificationCenter != null) mNotificationCenter.stop();
            if (mPairingManager != null) mPairingManager.stop();
            if (mPlaceSearchEngine != null) mPlaceSearchEngine.stop();
            if (mImageCache != null) mImageCache.stop();
            if (mAvatarUploader != null) mAvatarUploader.stop();
            if (mTicketProtocol != null) mTicketProtocol.stop();
            if (mWifiManager != null) mWifiManager.stop();
            if (mSocialManager != null) mSocialManager.stop();
            if (mLinkedAccountsManager != null) mLinkedAccountsManager.stop();
            if (mApplicationsManager != null) mApplicationsManager.stop();
            if (mDirectionsManager != null) mDirectionsManager.stop();
            if (mFavoritesManager != null) mFavoritesManager.stop();
            if (mRecipientsManager != null) mRecipientsManager.stop();
            if (mMessagesManager != null) mMessagesManager.stop();
            if (mPlacesManager != null) mPlacesManager.stop();
            if (mNetworkManager != null) mNetworkManager.stop();
            if (mLocationManager != null) mLocationManager.stop();
            if (mUserManager != null) mUserManager.stop();
            if (mHistoryManager != null) mHistoryManager.stop();
            if (mGroupManager != null) mGroupManager.stop();

            // Remove all listeners at the end
            mListenerSink.removeAllListeners();

            // Finish by stopping debug support
            Debug.stop(brirotoPrivate);
        }
    }

    @Override
    public boolean isFirstLaunch()
    {
        return mConfig.isFirstLaunch();
    }

    @Override
    public boolean isStarted()
    {
        return mStarted;
    }

    /**
     * Reference counted activation that returns the new count, or -1 when not started. Example:
     * two callers pass true, count 2, active; one passes false, count 1, still active; the second
     * passes false, count 0, and the object goes inactive, after 2 seconds in background mode 2
     * and at once otherwise. A true during that delay cancels it.
     */
    @Override
    public int setActive(boolean active)
    {
        int refs = -1;
        if (mStarted)
        {
            // Update our reference count
            mActiveRefs += active ? 1 : -1;

            // If we have 0 or less reference count, set count to 0 and schedule to go inactive
            if (mActiveRefs <= 0)
            {
                // An extra false at count 0 would make the count -1; clamping keeps later true
                // calls starting from zero.
                mActiveRefs = 0;

                // If we are currently active and we haven't just scheduled to go inactive,
                // go inactive later or right now depending on the background mode
                if (mActive && mDeactivateTask == null)
                {
                    // In background mode 2 deactivation is deferred by 2000 ms so a quick
                    // inactive-then-active toggle does not flip every manager twice.
                    if (Concurrent.getBackgroundMode() == 2)
                    {
                        // Schedule to go inactive in 2 seconds
                        mDeactivateTask = new ResetTask(wrapThis(this));
                        // Only one deferred task exists at a time; the null check above stops a
                        // second one being scheduled.
                        mHandler.postDelayed(mDeactivateTask, 2000);
                    }
                    else
                    {
                        // Go inactive now
                        applyActiveState(false);
                    }
                }
            }
            else
            {
                // If we were scheduled to go inactive, revoke that request
                if (mDeactivateTask != null)
                {
                    // A new activation request cancels the pending deactivation, so the object
                    // stays active without re-applying state.
                    mHandler.cancel(mDeactivateTask);
                    mDeactivateTask = null;
                }

                // If we aren't already active, go active
                if (!mActive)
                {
                    // applyActiveState() runs only on a real transition, not for each additional
                    // reference.
                    applyActiveState(true);
                }
            }
            Debug.log(1, "[Briroto.setActive] Active references: " + Helpers.toString(mActiveRefs));
            // Copied before returning so the caller sees the count after clamping.
            refs = mActiveRefs;
        }
        // Return active reference count
        return refs;
    }

    /**
     * Does nothing when the state is unchanged. Going inactive saves the config first, then every
     * manager learns the new state, a post is made if okToPost() allows, an event is sent, the
     * corrected clock is notified and the change is logged. The lazy getters below return null
     * when not started; setActive() only calls this method while started.
     */
    final void applyActiveState(boolean active)
    {
        if (mActive != active)
        {
            if (!active)
            {
                // We are supposed to go inactive, so save our config
                mConfig.save();
            }

            // Update our active state
            mActive = active;

            // Core objects are updated before the lazily created managers, which are created here
            // if they do not yet exist.
            mJobQueue.setActive(mActive);
            mHandlerManager.setActive(mActive);
            mServiceWrapper.setActive(mActive);
            mServerPost.setActive(mActive);
            mHandoffManager.setActive(mActive);

            // Update managers
            getNotificationCenter().setActive(mActive);
            getImageCachePrivate().setActive(mActive);
            getWifiManager().setActive(mActive);
            getDirectionsManagerPrivate().setActive(mActive);
            getLocationManagerPrivate().setActive(mActive);
            getUserManagerPrivate().setActive(mActive);
            getHistoryManagerPrivate().setActive(mActive);

            // Check to see if we should do a post and act accordingly
            boolean post = okToPost();
            // okToPost() also starts or stops location updates as a side effect, so it runs on
            // every transition even when no post follows.
            if (post)
            {
                // Post now
                mServerPost.doPost();
            }

            // Send active event
            eventsOccurred(wrapThis(this), 1, 67108864, null);

            // Notify corrected time of the state change
            mCorrectedTime.stateChanged();

            // Log active state
            mDiagnosticsManager.logEvent(staticString("platform"), staticString("state"), staticString(mActive ? "active" : "inactive"));

            // Logs both the new state and whether a post was made.
            Debug.log(3, staticString("[Briroto.setActive] active:") + (mActive ? "true post:" : "false post:") + (post ? "true" : "false"));
        }
    }

    @Override
    public boolean isActive()
    {
        return mActive;
    }

    /**
     * Returns null when not started. When the config has no token, the server post is asked for
     * one; any error text it returns goes to its onError callback, and this call still returns
     * null.
     */
    @Override
	public String getAccessToken()
    {
        String token;
        if (!mStarted)
        {
            token = null;
        }
        else
        {
            token = mConfig.getAccessToken();
            if (token == null)
            {
                // Here getAccessToken() yields an error string, not a token; null means no error
                // to report.
                String error = mServerPost.getAccessToken();
                if (error != null)
                {
                    ((ListenerCallbacks) mServerPost).onError(error);
                }
            }
        }
        return token;
    }

    @Override
    public GConfig getConfig()
    {
        return mConfig;
    }

    @Override
    public GBatteryManager getBatteryManager()
    {
        // The battery manager exists from construction but is exposed only after start() has
        // initialized this object.
        return mInitialized ? mBatteryManager : null;
    }

    /**
     * The getters from here through getApplicationsManager share one pattern: null until
     * initialized, then created on first call and started immediately only if the object is
     * started. Once initialized, a call made after stop() gets a manager that is created but not
     * started.
     */
    @Override
	public GLocationManager getLocationManager()
    {
        GLocationManagerPrivate manager = null;
        if (mInitialized)
        {
            if (mLocationManager == null)
            {
                mLocationManager = new LocationManagerImpl();
                if (mStarted)
                {
                    mLocationManager.start(wrapThis(this));
                }
            }
            manager = mLocationManager;
        }
        return manager;
    }

    /**
     * The user manager is the one manager in this group that also receives the current account
     * when started.
     */
    @Override
	public GUserManager getUserManager()
    {
        GUserManagerPrivate manager = null;
        if (mInitialized)
        {
            if (mUserManager == null)
            {
                mUserManager = new UserManagerImpl();
                if (mStarted)
                {
                    mUserManager.start(wrapThis(this), mConfig.getCurrentAccount());
                }
            }
            manager = mUserManager;
        }
        return manager;
    }

    /**
     * Unlike the other lazy getters, this one can return null after initialization when called off
     * the main thread before the manager has been created; once created, any thread gets it.
     */
    @Override
	public GHistoryManager getHistoryManager()
    {
        GHistoryManagerPrivate manager = null;
        if (mInitialized)
        {
            if (mHistoryManager == null)
            {
                // Only create the history manager on the main thread so that there is only ever a single
                // instance of the history manager.
                if (!mHandler.isMainThread())
                {
                    // Returning null here leaves mHistoryManager null, so a later main-thread call
                    // still creates it.
                    return manager;
                }

                mHistoryManager = new HistoryManagerImpl();
                if (mStarted)
                {
                    mHistoryManager.start(wrapThis(this));
                }
            }
            manager = mHistoryManager;
        }
        return manager;
    }

    /**
     * Same lazy pattern as getLocationManager(); also used by openUrl() and findSinks(), which
     * expect a non-null result.
     */
    @Override
	public GGroupManager getGroupManager()
    {
        GGroupManagerPrivate manager = null;
        if (mInitialized)
        {
            if (mGroupManager == null)
            {
                mGroupManager = new GroupManagerImpl();
                if (mStarted)
                {
                    mGroupManager.start(wrapThis(this));
                }
            }
            manager = mGroupManager;
        }
        return manager;
    }

    @Override
	public GNetworkManager getNetworkManager()
    {
        GNetworkManagerPrivate manager = null;
        if (mInitialized)
        {
            if (mNetworkManager == null)
            {
                mNetworkManager = new NetworkManagerImpl();
                if (mStarted)
                {
                    mNetworkManager.start(wrapThis(this));
                }
            }
            manager = mNetworkManager;
        }
        return manager;
    }

    @Override
	public GSocialManager getSocialManager()
    {
        GSocialManagerPrivate manager = null;
        if (mInitialized)
        {
            if (mSocialManager == null)
            {
                mSocialManager = new SocialManagerImpl();
                if (mStarted)
                {
                    mSocialManager.start(wrapThis(this));
                }
            }
            manager = mSocialManager;
        }
        return manager;
    }

    /**
     * Besides explicit callers, start() calls this when accounts are linked so the manager is
     * created and started then.
     */
    @Override
	public GLinkedAccountsManager getLinkedAccountsManager()
    {
        GLinkedAccountsManagerPrivate manager = null;
        if (mInitialized)
        {
            if (mLinkedAccountsManager == null)
            {
                mLinkedAccountsManager = new LinkedAccountsManager();
                if (mStarted)
                {
                    mLinkedAccountsManager.start(wrapThis(this));
                }
            }
            manager = mLinkedAccountsManager;
        }
        return manager;
    }

    @Override
    public GPairingManager getPairingManager()
    {
        GPairingManagerPrivate manager = null;
        if (mInitialized)
        {
            if (mPairingManager == null)
            {
                mPairingManager = new PairingManager();
                if (mStarted)
                {
                    mPairingManager.start(wrapThis(this));
                }
            }
            manager = mPairingManager;
        }
        return manager;
    }

    @Override
    public GApplicationsManager getApplicationsManager()
    {
        GApplicationsManagerPrivate manager = null;
        if (mInitialized)
        {
            if (mApplicationsManager == null)
            {
                mApplicationsManager = new ApplicationsManagerImpl();
                if (mStarted)
                {
                    mApplicationsManager.start(wrapThis(this));
                }
            }
            manager = mApplicationsManager;
        }
        return manager;
    }

    /**
     * The getters gated on mStarted create and start their object in one step, so they never hand
     * out an unstarted instance; before start() and after stop() they return null.
     */
    @Override
    public GDirectionsManager getDirectionsManager()
    {
        GDirectionsManagerPrivate manager;
        if (!mStarted)
        {
            manager = null;
        }
        else
        {
            if (mDirectionsManager == null)
            {
                mDirectionsManager = new TravelModeManager();
                mDirectionsManager.start(wrapThis(this));
            }
            manager = mDirectionsManager;
        }
        return manager;
    }

    /**
     * The triggers manager is made in the constructor, so the creation branch runs only if that
     * field is null at this point.
     */
    @Override
    public GTriggersManager getTriggersManager()
    {
        GTriggersManagerPrivate manager;
        if (!mStarted)
        {
            manager = null;
        }
        else
        {
            if (mTriggersManager == null)
            {
                mTriggersManager = new TriggersManager();
                mTriggersManager.start(wrapThis(this));
            }
            manager = mTriggersManager;
        }
        return manager;
    }

    @Override
    public GPlaceSearchEngine getPlaceSearchEngine()
    {
        GPlaceSearchEnginePrivate engine;
        if (!mStarted)
        {
            engine = null;
        }
        else
        {
            if (mPlaceSearchEngine == null)
            {
                mPlaceSearchEngine = new PlaceSearchEngine();
                mPlaceSearchEngine.start(wrapThis(this));
            }
            engine = mPlaceSearchEngine;
        }
        return engine;
    }

    /**
     * Returned regardless of state, including before start().
     */
    @Override
    public GHandoffManager getHandoffManager()
    {
        return mHandoffManager;
    }

    /**
     * Created on first use with no state gate, so SMS capability can be queried before start().
     */
    @Override
    public GSmsProvider getSmsProvider()
    {
        if (mSmsProvider == null)
        {
            mSmsProvider = HalFactory.createSmsProvider(mContextHolder.getContext());
        }
        return mSmsProvider;
    }

    @Override
    public String cleanupInviteCode(String input)
    {
        return TicketCode.cleanupInviteCode(input);
    }

    /**
     * Both codes are decoded to numbers and must match and be non-zero, so two codes that both
     * fail to decode, each giving 0, do not count as equal.
     */
    @Override
    public boolean compareInviteCodes(String code1, String code2)
    {
        long tc1 = TicketCode.toLong(code1);
        long tc2 = TicketCode.toLong(code2);
        return tc1 == tc2 && 0 != tc1;
    }

    /**
     * Same as the three-argument form with no invite overrides.
     */
    @Override
	public GEventSink decodeInvite(String code, int flags)
    {
        return decodeInvite(code, flags, null);
    }

    /**
     * Returns null when not started or when the code cannot be cleaned up; otherwise it returns a
     * new sink at once and queues an invite request that reports through that sink.
     */
    @Override
	public GEventSink decodeInvite(String code, int flags, GInvite inviteOverrides)
    {
        String inviteCode = TicketCode.cleanupInviteCode(code);

        // Check to see if the code could be valid and if we are started
        DelegatingEventSink sink = null;
        if (mStarted && inviteCode != null)
        {
            Debug.log(1, "[Briroto.decodeInvite] Code: " + inviteCode);

            // Create a dispatcher for this invite and spawn a request
            sink = new DelegatingEventSink();
            // The cleaned code is attached to the sink under a fixed context key before the
            // request is queued, so it is present on the sink before any result arrives.
            sink.associateContext(281474976710657L, inviteCode);

            InviteRequest invite = new InviteRequest(wrapThis(this), inviteCode, sink, flags, inviteOverrides);
            mServerPost.invokeEndpoint(invite, true);
        }

        // Return created (or null) dispatcher
        return sink;
    }

    /**
     * Returns true whenever the object is started and the URL is non-empty, whatever the URL
     * contained. Invite codes and public groups are handled only for a supported server; the
     * viewer token, ticket, screen and log level parts are handled whether or not the server is
     * supported.
     */
    @Override public boolean openUrl(String url, int flags, GInvite inviteOverrides)
    {
        boolean success = false;
        if (mStarted && !Helpers.isEmpty(url))
        {
            Debug.log(1, "[Briroto.openUrl] Message: " + url);
            GBriroto briroto = wrapThis(this);
            UrlParser parser = new UrlParser();
            // Parsing is limited to the servers and schemes the config supports.
            parser.parseUrls(url, mConfig.getSupportedServersAndSchemes(), false);
            // Any initial nickname or avatar in the URL is applied before the server check, so it
            // takes effect even for an unsupported server.
            applyInitialProfile(parser.getInitialNickname(), parser.getInitialAvatar());
            String server = parser.getServer();
            if (mConfig.isServerSupported(server))
            {
                // deal with invites in bulk
                GArray<String> inviteCodes = parser.getInviteCodes();
                if (inviteCodes != null)
                {
                    int numInviteCodes = inviteCodes.length();
                    if (numInviteCodes > 0)
                    {
                        GVector<GEventSink> sinks = new GVector<>(numInviteCodes);
                        for (int stepInviteCodes = 0; stepInviteCodes < numInviteCodes; ++stepInviteCodes)
                        {
                            // decodeInvite() returns null for codes it rejects, and those are left
                            // out, so the event can carry fewer sinks than codes, or none.
                            GEventSink inviteSink = decodeInvite(inviteCodes.at(stepInviteCodes), flags, inviteOverrides);
                            if (inviteSink != null)
                            {
                                sinks.addElement(inviteSink);
                            }
                        }

                        // One event carries all sinks, sent after every request is queued.
                        eventsOccurred(briroto, 65538, 1, sinks);
                    }
                }

                // handle public groups
                GArray<String> groups = parser.getPublicGroups();
                if (groups != null)
                {
                    int numGroups = groups.length();
                    if (numGroups > 0)
                    {
                        GVector<GGroup> groupsVector = new GVector<>(numGroups);
                        for (int step = 0; step < numGroups; ++step)
                        {
                            String uri = groups.at(step);

                            // With flag bit 1 set, each group is delivered as an invite event
                            // through the group manager instead of being viewed. The vector then
                            // stays empty, but the group event below is still sent.
                            if ((flags & 1) != 0)
                            {
                                GroupInviteImpl invite = new GroupInviteImpl(uri, inviteOverrides);
                                getGroupManager().eventsOccurred(briroto, 9, 1, invite);
                            }
                            else
                            {
                                GGroup group = getGroupManager().viewGroup(uri);
                                groupsVector.addElement(group);
                            }
                        }

                        // Groups are sent together in one event after the loop.
                        eventsOccurred(briroto, 65538, 8, groupsVector);
                    }
                }
            }
            else
            {
                // For an unsupported server the server value itself is the event's extra data.
                eventsOccurred(briroto, 65538, 32768, server);
            }

            String viewer = parser.getViewer();
            if (!Helpers.isEmpty(viewer))
            {
                // The config keeps the viewer token; an empty value leaves it unchanged.
                mConfig.setViewerToken(viewer);
            }

            GTicket ticket = parser.getTicket();
            if (ticket != null)
            {
                eventsOccurred(briroto, 65538, 2, ticket);
            }

            String htmlBase = parser.getScreen();
            if (htmlBase != null)
            {
                eventsOccurred(briroto, 65538, 4, htmlBase);
            }

            // Both file and debug levels take the URL's value, are saved, then read back so Debug
            // is updated with the config's stored values rather than the raw text.
            String logLevel = parser.getLogLevel();
            if (!Helpers.isEmpty(logLevel))
            {
                mConfig.setFileLevel(logLevel);
                mConfig.setDebugLevel(logLevel);
                mConfig.save();

                long newLogLevel = mConfig.getFileLevel();
                Debug.updateLevels((int) newLogLevel, (int) mConfig.getDebugLevel(), null);

                // A stored file level below 5 sends subtype 128, and 5 or higher sends 256; for
                // example level 3 gives 128.
                eventsOccurred(briroto, 65538, 5L > newLogLevel ? 128 : 256, null);
            }

            success = true;
        }
        return success;
    }

    /**
     * Parses without the started check, so codes can be extracted before start(); an empty URL
     * gives null.
     */
    @Override
    public GArray<String> extractInviteCodes(String url)
    {
        if (Helpers.isEmpty(url))
        {
            return null;
        }

        UrlParser parser = new UrlParser();
        parser.parseUrls(url, mConfig.getSupportedServersAndSchemes(), false);

        return parser.getInviteCodes();
    }

    /**
     * Returns 0 for an empty code or one that decodes to 0; otherwise the aspect comes from the
     * decoded number.
     */
    @Override
    public int getInviteAspect(String inviteCode)
    {
        int aspect = 0;
        if (!Helpers.isEmpty(inviteCode))
        {
            // decode the invite code
            long inviteBigId = TicketCode.toLong(inviteCode);

            // make sure it's legit
            if (0L != inviteBigId)
            {
                aspect = TicketCode.getInviteAspect(inviteBigId);
            }
        }

        return aspect;
    }

    /**
     * Returns null unless the code and parameters are given, the object is started and the server
     * post reports auth state 3. Otherwise the returned image is the same object handed to the
     * queued snapshot request.
     */
    @Override
    public GImage createInviteSnapshot(String inviteCode, GPrimitive snapshotParams, GPrimitive userData)
    {
        CommonImage image = null;

        // sanity checks
        if (!Helpers.isEmpty(inviteCode) && null != snapshotParams)
        {
            // must be started
            if (mStarted)
            {
                // must be authenticated with server or we can't do much
                if (3 == mServerPost.getAuthState())
                {
                    // create image, spawn job and post it
                    image = new CommonImage();
                    // The request runs on the image cache's own job queue, not the main job queue.
                    getImageCachePrivate().getJobQueue().addJob(
                            new InviteSnapshotRequest(wrapThis(this), image, inviteCode, snapshotParams, userData));
                }
            }
        }

        return image;
    }

    /**
     * Returns null before start(); otherwise the user manager resolves the ticket.
     */
    @Override
	public GTicket viewTicket(GUserTicket user_ticket)
    {
        // Early exit if we aren't started
        if (!mStarted)
        {
            return null;
        }

        // Make sure we have a valid history user ticket and see if we have something
        return getUserManagerPrivate().viewTicket(user_ticket);
    }

    /**
     * Returns false before start(); the history manager decides the result otherwise.
     */
    @Override
	public boolean sendTicket(GTicket ticket)
    {
        // Early exit if we aren't started
        if (!mStarted)
        {
            return false;
        }

        // Try sending the ticket via the history ticket manager
        return getHistoryManagerPrivate().sendTicket(ticket);
    }

    /**
     * Only a ticket with exactly one invite and in state 1 is sent; anything else is ignored
     * silently. The ticket and its invite are cast to their private interfaces, so both must come
     * from this library.
     */
    @Override
    public void requestTicket(GTicket ticket)
    {
        // Early exit if we aren't started
        if (!mStarted)
        {
            return;
        }

        GTicketPrivate ticketPrivate = null;
        GInvitePrivate invitePrivate = null;

        GArray<GInvite> invites = ticket.getInvites();
        if (invites != null && invites.length() == 1)
        {
            ticketPrivate = (GTicketPrivate) ticket;
            invitePrivate = (GInvitePrivate) invites.at(0);
        }

        // Make sure the ticket is an outgoing ticket
        if (ticketPrivate != null && invitePrivate != null && 1 == ticket.getState())
        {
            // The current brand is stamped on the invite, and the invite is recorded as a
            // recipient, before the create request is queued.
            invitePrivate.applyBrand(mBrand);
            getRecipientsManager().addRecipient(invitePrivate);
            CreateRequestJob request = new CreateRequestJob(wrapThis(this), ticketPrivate, invitePrivate);
            mServerPost.invokeEndpoint(request, true);
        }
    }

    @Override
	public int canDeviceSendSms()
    {
        return getSmsProvider().canDeviceSendSms();
    }

    /**
     * Modes 1 and 3 are always accepted, mode 2 only when canDeviceSendSms() does not return 3,
     * and any other value is ignored. Example: with the device reporting 3, asking for 2 keeps the
     * previous mode.
     */
    @Override
	public void setSmsSendMode(int mode)
    {
        if (1 == mode)
        {
            mSmsSendMode = mode;
        }
        else if (3 == mode)
        {
            mSmsSendMode = mode;
        }
        else if (2 == mode)
        {
            mSmsSendMode = (3 != canDeviceSendSms()) ? mode : mSmsSendMode;
        }
    }

    @Override
	public int getSmsSendMode()
    {
        return mSmsSendMode;
    }

    /**
     * Like the other settings here, this is fixed once start() runs.
     */
    @Override
    public void enableSmsScraping(boolean enabled)
    {
        // Do not allow re-configuration once we have started
        if (!mStarted)
        {
            mSmsScraping = enabled;
        }
    }

    @Override
    public boolean isSmsScrapingEnabled()
    {
        return mSmsScraping;
    }

    @Override
	public void setEtaMode(int mode)
    {
        if (!mStarted)
        {
            mEtaMode = mode;
        }
    }

    @Override
	public int getEtaMode()
    {
        return mEtaMode;
    }

    /**
     * Works in any state; the platform-specific debug code receives the wrapped object.
     */
    @Override
	public void showDebugView()
    {
        // Refer to platform specific implementation
        DebugBase.showDebugView(wrapThis(this));
    }

    /**
     * Both levels must lie in 1..7 inclusive; if either is out of range neither is applied.
     */
    @Override
	public void overrideLoggingLevels(int console_level, int file_level)
    {
        // Early exit if the levels are not valid.
        if (console_level <= 0 ||
            file_level    <= 0 ||
            console_level > 7  ||
            file_level    > 7)
        {
            return;
        }

        // Set both console and output overrides.
        Debug.overrideLoggingLevels(console_level, file_level);
    }

    /**
     * Passes the current time so Debug can pick the log file for now.
     */
    @Override
    public String getLogFile()
    {
        return Debug.getLogFile(Concurrent.getTime());
    }

    /**
     * Returns null for a null listener, otherwise a possibly empty vector of every object the
     * listener is attached to. The walk covers this object, the battery, network and location
     * managers, the config, each user with its avatar and tickets, each history ticket, the group
     * manager, and pending and joined groups with their avatars. It expects the managers to exist,
     * so it belongs after start().
     */
    @Override
	public GArray<GEventSink> findSinks(GEventListener listener)
    {
        GVector<GEventSink> sinks = null;
        if (listener != null)
        {
            GBrirotoPrivate brirotoPrivate = wrapThis(this);

            // Create vector of sinks
            sinks = new GVector<>();

            // Go through and check all objects
            SinkListenerUtil.addSinkIfListening(sinks, brirotoPrivate, listener);

            // Check for a battery manager listener
            SinkListenerUtil.addSinkIfListening(sinks, brirotoPrivate.getBatteryManager(), listener);

            // Check for a network manager listener
            SinkListenerUtil.addSinkIfListening(sinks, brirotoPrivate.getNetworkManager(), listener);

            // Check for a location manager listener
            SinkListenerUtil.addSinkIfListening(sinks, brirotoPrivate.getLocationManager(), listener);

            // Check for a config listener
            SinkListenerUtil.addSinkIfListening(sinks, brirotoPrivate.getConfig(), listener);

            // Grab all users
            GArray<GUser> users = brirotoPrivate.getUserManager().getUsers();
            // The user list is read once; users added during the walk are not checked.
            int num_users = users.length();
            for (int i = 0; i < num_users; ++i)
            {
                // Grab user
                GUser user = users.at(i);

                // Check for a user listener
                SinkListenerUtil.addSinkIfListening(sinks, user, listener);

                // Check for an avatar listener
                SinkListenerUtil.addSinkIfListening(sinks, user.getAvatar(), listener);

                // Grab their tickets
                GArray<GTicket> tickets = user.getTickets();
                int num_tickets = tickets.length();
                for (int j = 0; j < num_tickets; ++j)
                {
                    // Grab ticket
                    GTicket ticket = tickets.at(j);

                    // Check for a ticket listener
                    SinkListenerUtil.addSinkIfListening(sinks, ticket, listener);
                }
            }

            // Check all history tickets
            GArray<GTicket> history = brirotoPrivate.getHistoryManager().getTickets();
            // History tickets are checked separately from user tickets, so a ticket found in both
            // places can appear twice.
            int history_size = history.length();
            for (int i = 0; i < history_size; ++i)
            {
                SinkListenerUtil.addSinkIfListening(sinks, history.at(i), listener);
            }

            // Check for groups
            SinkListenerUtil.addSinkIfListening(sinks, brirotoPrivate.getGroupManager(), listener);

            // Check all pending groups
            GArray<GGroup> pendingGroups = brirotoPrivate.getGroupManager().getPendingGroups();
            // Pending groups are walked before joined groups, and each group's avatar is checked
            // too.
            int num_pending = pendingGroups.length();
            for (int i = 0; i < num_pending; ++i)
            {
                // Grab group
                GGroup pendingGroup = pendingGroups.at(i);

                // Check for a group listener
                SinkListenerUtil.addSinkIfListening(sinks, pendingGroup, listener);

                // Check for an avatar listener
                SinkListenerUtil.addSinkIfListening(sinks, pendingGroup.getAvatar(), listener);
            }

            // Check all groups
            GArray<GGroup> groups = brirotoPrivate.getGroupManager().getGroups();
            int num_groups = groups.length();
            for (int i = 0; i < num_groups; ++i)
            {
                // Grab group
                GGroup group = groups.at(i);

                // Check for a group listener
                SinkListenerUtil.addSinkIfListening(sinks, group, listener);

                // Check for an avatar listener
                SinkListenerUtil.addSinkIfListening(sinks, group.getAvatar(), listener);
            }
        }

        return sinks;
    }

    /**
     * The restore flag is fixed once started.
     */
    @Override
    public void setRestoreHistory(boolean enable)
    {
        // Only set the settings if we are not currently started
        if (!mStarted)
        {
            mRestoreHistory = enable;
        }
    }

    @Override
    public boolean isHistoryRestored()
    {
        return mRestoreHistory;
    }

    /**
     * Accepts any value from 0 up, plus -1; for example -5 is ignored and the previous value kept.
     * Unlike most settings here it can change after start().
     */
    @Override
    public void setHistoryLookback(long lookbackHours)
    {
        // Only set lookback time if it is zero or greater or
        // we are asking to go infinite with -1

        if (lookbackHours >= 0 || -1 == lookbackHours)
        {
            mHistoryLookbackHours = lookbackHours;
        }
    }

    @Override
    public long getHistoryLookback()
    {
        return mHistoryLookbackHours;
    }

    /**
     * Sibling tickets are fixed once started.
     */
    @Override
    public void allowSiblingTickets(boolean allow)
    {
        // Only set the settings if we not currently started
        if (!mStarted)
        {
            mSiblingTickets = allow;
        }
    }

    @Override
    public boolean areSiblingTicketsAllowed()
    {
        return mSiblingTickets;
    }

    @Override
    public void enablePrivateGroups(boolean enable)
    {
        // Only set the settings if we not currently started
        if (!mStarted)
        {
            mPrivateGroups = enable;
        }
    }

    @Override
    public boolean arePrivateGroupsEnabled()
    {
        return mPrivateGroups;
    }

    /**
     * True when the config holds a current account; login() refuses while this is true.
     */
    @Override
    public boolean hasUserAccount()
    {
        return (mConfig.getCurrentAccount() != null);
    }

    /**
     * Non-empty names are stored lower-cased, so "Acme" becomes "acme"; a null or empty name is
     * stored as given.
     */
    @Override
    public void setBrand(String name)
    {
        if (Helpers.isEmpty(name))
        {
            mBrand = name;
        }
        else
        {
            mBrand = name.toLowerCase();
        }
    }

    @Override
    public String getBrand()
    {
        return mBrand;
    }

    @Override
    public void enableApplicationsManager(boolean enable)
    {
        // Only set the settings if we not currently started
        if (!mStarted)
        {
            mApplicationsManagerEnabled = enable;
        }
    }

    @Override
    public boolean isApplicationsManagerEnabled()
    {
        return mApplicationsManagerEnabled;
    }

    @Override
	public String getBaseUrl()
    {
        return mBaseUrl;
    }

    @Override
	public String getApiKey()
    {
        return mApiKey;
    }

    @Override
	public String getPrefix()
    {
        return mPrefix;
    }

    /**
     * The context holder runs the configuration checks on the wrapped object.
     */
    @Override
	public void verify()
    {
        mContextHolder.verifyFullConfiguration(wrapThis(this));
    }

    /**
     * Builds the fixed text "2.20.94" from its three parts.
     */
    @Override
	public String getApiVersion()
    {
        StringBuilder sb = new StringBuilder(10);
        sb.append(2);
        sb.append('.');
        sb.append(20);
        sb.append('.');
        sb.append(94);
        return sb.toString();
    }

    /**
     * Returns the same text as getApiVersion().
     */
    @Override
	public String getApiVersionFull()
    {
        StringBuilder sb = new StringBuilder(20);
        sb.append(getApiVersion());
        return sb.toString();
    }

    /**
     * Sharing needs both location sharing in the config and at least one active non-sibling
     * history ticket. A change from the last result fires an event: false to true sends 8192, true
     * to false sends 16384. Because okToPost() and addLocation() call this, those calls can fire
     * the event too.
     */
    @Override
    public boolean isSharing()
    {
        // Check for location sharing & ticket sharing actives
        boolean sharing = mConfig.isSharingLocation() && getHistoryManager().anyActive(false);

        // See if our sharing state has changed
        if (sharing != mSharing)
        {
            // Yes, so store new state and send event
            mSharing = sharing;
            // mSharing is updated before the event is sent, so a listener that calls isSharing()
            // again sees no further change.
            int subtype = mSharing ? 8192 : 16384;
            eventsOccurred(wrapThis(this), 65538, subtype, null);
        }

        return sharing;
    }

    /**
     * Sibling sharing counts only while active, even if sibling tickets are running.
     */
    @Override
    public boolean isSharingSiblings()
    {
        return mActive && getHistoryManager().anyActive(true);
    }

    /**
     * Decides whether a server post is due, with side effects: location updates are started or
     * stopped to match sharing, and keep-awake is refreshed before any check. A bad battery vetoes
     * everything. Otherwise a post is due when sharing, when active with any tracked user or
     * group, when sibling tickets share, or when the server post has pending data.
     */
    @Override
    public boolean okToPost()
    {
        // Determine if we should be pulling locations (should we actually be start or stop it?)
        boolean sharing = isSharing();

        // Runs before the battery check, so location updates follow the sharing state even when
        // posting is vetoed.
        getLocationManagerPrivate().startStopLocation(sharing);
        getBatteryManagerPrivate().setKeepAwake();

        // Check to see if we can even do any type of communication at all
        if (!getBatteryManager().isBatteryOk())
        {
            return false;
        }

        boolean ok = sharing;
        boolean active = mActive;

        // If active then all user and group tickets count
        if (active)
        {
            // Tracked users and groups count only while active, so in the background they do not
            // trigger posts.
            ok  = ok || getUserManager().anyActiveTracked() || getGroupManager().anyActiveTracked();
        }

        // Also we need to make a call if have any sibling tickets.
        ok = ok || isSharingSiblings();

        // Check for data that needs posting
        ok = ok || mServerPost.haveDataToPost();

        return ok;
    }

    /**
     * The location manager gets the current sharing state without the battery or active checks
     * that okToPost() adds.
     */
    @Override
    public void startStopLocation()
    {
        // Don't worry about state just issue the call
        getLocationManagerPrivate().startStopLocation(isSharing());
    }

    @Override
	public GContextHolder getContextHolder()
    {
        return mContextHolder;
    }

    @Override
	public void enableAccountSharing(boolean enable)
    {
        // Only set the settings if we not currently started
        if (!mStarted)
        {
            mAccountSharing = enable;
        }
    }

    /**
     * Returns true when the flag is set or the platform OS name is "bb", so on that platform the
     * setting has no effect.
     */
    @Override
    public boolean isAccountSharingEnabled()
    {
        return mAccountSharing || Platform.getOsName().equals("bb");
    }

    /**
     * Runs only when started and at least one of nickname or avatar is non-empty; a new
     * ProfileSharer is started for each call.
     */
    @Override
	public void applyInitialProfile(String nickname, String avatar)
    {
        // Check for sane arguments & our state then apply them
        if (mStarted && (!Helpers.isEmpty(nickname) || !Helpers.isEmpty(avatar)))
        {
            new ProfileSharer().start(wrapThis(this),
                                      nickname,
                                      avatar,
                                      null);
        }
    }

    @Override
    public GDiagnosticsManager getDiagnosticsManager()
    {
        return mDiagnosticsManager;
    }

    /**
     * The getters from here through getPlacesManager have no state gate: they create their manager
     * on any call, start it only if already started, and start() picks up any created earlier.
     */
    @Override
    public GRecipientsManager getRecipientsManager()
    {
        if (mRecipientsManager == null)
        {
            mRecipientsManager = new RecipientsManagerImpl();
            if (mStarted)
            {
                mRecipientsManager.start(wrapThis(this));
            }
        }
        return mRecipientsManager;
    }

    @Override
    public GFavoritesManager getFavoritesManager()
    {
        // Stored state is loaded at creation, before any start, so favorites are readable before
        // start().
        if (mFavoritesManager == null)
        {
            mFavoritesManager = new FavoritesManagerImpl();
            mFavoritesManager.load(mContextHolder, mPrefix);
            if (mStarted)
            {
                mFavoritesManager.start(wrapThis(this));
            }
        }
        return mFavoritesManager;
    }

    @Override
    public GMessagesManager getMessagesManager()
    {
        // Stored messages are loaded at creation, the same way as favorites.
        if (mMessagesManager == null)
        {
            mMessagesManager = new MessagesManagerImpl();
            mMessagesManager.load(mContextHolder, mPrefix);
            if (mStarted)
            {
                mMessagesManager.start(wrapThis(this));
            }
        }
        return mMessagesManager;
    }
    @Override
    public GWifiManager getWifiManager()
    {
        if (mWifiManager == null)
        {
            mWifiManager = new WifiManagerImpl();
            if (mStarted)
            {
                mWifiManager.start(wrapThis(this));
            }
        }
        return mWifiManager;
    }

    @Override
    public GPlacesManager getPlacesManager()
    {
        // Places are loaded from storage under this prefix at creation.
        if (mPlacesManager == null)
        {
            mPlacesManager = new PlacesManagerImpl();
            mPlacesManager.load(mContextHolder, mPrefix);
            if (mStarted)
            {
                mPlacesManager.start(wrapThis(this));
            }
        }
        return mPlacesManager;
    }

    /**
     * Null when not started; otherwise created and started on first use. Other methods call it
     * through getImageCachePrivate(), which relies on the started state.
     */
    @Override
    public GImageCache getImageCache()
    {
        GImageCachePrivate imageCache;
        if (!mStarted)
        {
            imageCache = null;
        }
        else
        {
            if (mImageCache == null)
            {
                mImageCache = new ImageCacheImpl();
                mImageCache.start(wrapThis(this));
            }
            imageCache = mImageCache;
        }
        return imageCache;
    }

    /**
     * Ignored when not started or when the token is empty; registration goes through the server
     * post as an endpoint job.
     */
    @Override
    public void registerDeviceToken(String token)
    {
        if (mStarted && !Helpers.isEmpty(token))
        {
            Debug.log(2, "[Briroto.registerDeviceToken]");
            mServerPost.invokeEndpoint(new PushRegistrationJob(wrapThis(this), token), true);
        }
    }

    @Override
    public void unregisterDeviceToken()
    {
        if (mStarted)
        {
            Debug.log(2, "[Briroto.unregisterDeviceToken]");
            // A job built with a null token is how this class requests unregistration.
            mServerPost.invokeEndpoint(new PushRegistrationJob(wrapThis(this), null), true);
        }
    }

    /**
     * A device token counts as valid whenever the config holds a registration token.
     */
    @Override
    public boolean hasValidDeviceToken()
    {
        return (mConfig.getRegistrationToken() != null);
    }

    @Override
    public void handleRemoteNotification(String notification)
    {
        handleRemoteNotification(notification, null);
    }

    /**
     * Ignored when not started; the raw notification is dumped to the debug log before the
     * notification center handles it.
     */
    @Override
    public void handleRemoteNotification(String notification, String unregisterToken)
    {
        if (mStarted)
        {
            Debug.log(2, "[Briroto.handleRemoteNotification] PUSH notification is reveived");
            Debug.dumpPackets(notification);
            // The unregister token, which may be null, is passed through with the notification.
            getNotificationCenter().handle(notification, unregisterToken);
        }
    }

    /**
     * Returns false before start() or when the ticket id, content or user data is missing;
     * otherwise it hands the message to the user manager and returns true without waiting for the
     * outcome.
     */
    @Override
    public boolean postMessage(String ticketId,
                               long stamp,
                               String content,
                               GPrimitive userData)
    {
        // Check for valid input and state
        if (!mStarted ||
            Helpers.isEmpty(ticketId) ||
            Helpers.isEmpty(content) ||
            userData == null)
        {
            return false;
        }

        // Post the message
        getUserManagerPrivate().postMessage(ticketId, stamp, content, userData);
        return true;
    }

    /**
     * Can change in any state, unlike the settings guarded by mStarted.
     */
    @Override
    public void enablePushEchoing(boolean enabled)
    {
        mPushEchoing = enabled;
    }

    @Override
    public boolean isPushEchoingEbabled()
    {
        return mPushEchoing;
    }

    /**
     * Levels outside 1..7 are ignored. A valid level applies at once and is saved in the config
     * under "g.dbgLog", so it survives a reload.
     */
    @Override
    public void overrideDebugLoggingLevel(int level)
    {
        // Early exit if the level is not valid.
        if (level <= 0 ||
            level  > 7)
        {
            return;
        }

        // Override existing level
        Debug.overrideDebugLoggingLevel(level);

        // Also save into our config
        mConfig.getContents().put(staticString("g.dbgLog"), level);
        // Saved right away instead of waiting for the next deactivation.
        mConfig.save();
    }

    @Override
    public int getDebugLoggingLevel()
    {
        return Debug.getDebugLoggingLevel();
    }

    /**
     * Same as the debug level, but stored under "g.fileLog".
     */
    @Override
    public void overrideFileLoggingLevel(int level)
    {
        // Early exit if the level is not valid.
        if (level <= 0 ||
            level  > 7)
        {
            return;
        }

        // Override log file level
        Debug.overrideFileLoggingLevel(level);

        // Also save into our config
        mConfig.getContents().put(staticString("g.fileLog"), level);
        mConfig.save();
    }

    @Override
    public int getFileLoggingLevel()
    {
        return Debug.getFileLoggingLevel();
    }

    /**
     * Writes a static field, so the build name is shared by all instances.
     */
    @Override
    public void setBuildName(String name)
    {
        StaticConfig.BUILD_NAME = name;
    }

    //
    //  GBrirotoPrivate Interface
    //

    @Override
    public GPrimitive getAccountProfile()
    {
        return mAccountProfile;
    }

    @Override
    public GServerPost getServerPost()
    {
        return mServerPost;
    }

    /**
     * Null before start() and after stop(); stop() also clears the field.
     */
    @Override
    public GJobQueue getJobQueue()
    {
        return (mStarted) ? mJobQueue : null;
    }

    /**
     * Not gated: created on first use, and started only if the object is started.
     */
    @Override
    public GTicketProtocol getTicketProtocol()
    {
        if (mTicketProtocol == null)
        {
            mTicketProtocol = new TicketProtocolHandler();
            if (mStarted)
            {
                mTicketProtocol.start(wrapThis(this));
            }
        }

        return mTicketProtocol;
    }

    /**
     * Null when not started; otherwise created once and reused, with no start call.
     */
    @Override
    public GContentResolver getContentResolver()
    {
        GContentResolver resolver;
        if (!mStarted)
        {
            resolver = null;
        }
        else
        {
            if (mContentResolver == null)
            {
                mContentResolver = new ContentResolverImpl();
            }
            resolver = mContentResolver;
        }
        return resolver;
    }

    /**
     * Created and started on first use while started; stop() stops it if it exists.
     */
    @Override
	public GAvatarUploader getAvatarUploader()
    {
        GAvatarUploader uploader;
        if (!mStarted)
        {
            uploader = null;
        }
        else
        {
            if (mAvatarUploader == null)
            {
                mAvatarUploader = new AvatarUploadManager();
                mAvatarUploader.start(wrapThis(this));
            }
            uploader = mAvatarUploader;
        }
        return uploader;
    }

    /**
     * Built with the context holder and prefix, and started at once, only while started.
     */
    @Override
    public GNotificationCenter getNotificationCenter()
    {
        GNotificationCenter notificationCenter;
        if (!mStarted)
        {
            notificationCenter = null;
        }
        else
        {
            if (mNotificationCenter == null)
            {
                mNotificationCenter = new NotificationCenterImpl(mContextHolder, mPrefix);
                mNotificationCenter.start(wrapThis(this));
            }
            notificationCenter = mNotificationCenter;
        }
        return notificationCenter;
    }

    /**
     * The message center exists from construction but is exposed only while started.
     */
    @Override
    public GMessageCenter getMessageCenter()
    {
        return (mStarted) ? mMessageCenter : null;
    }

    @Override
	public GCorrectedTime getCorrectedTime()
    {
        return mCorrectedTime;
    }

    @Override
    public GHandlerManager getHandlerManager()
    {
        return mHandlerManager;
    }

    @Override
	public GConfigPrivate getConfigPrivate()
    {
        return mConfig;
    }

    /**
     * The private getters cast the public getters' results, so each returns null in the same
     * states its public getter does.
     */
    @Override
	public GNetworkManagerPrivate getNetworkManagerPrivate()
    {
        return (GNetworkManagerPrivate) getNetworkManager();
    }

    @Override
	public GImageCachePrivate getImageCachePrivate()
    {
        return (GImageCachePrivate) getImageCache();
    }

    @Override
    public GDirectionsManagerPrivate getDirectionsManagerPrivate()
    {
        return (GDirectionsManagerPrivate) getDirectionsManager();
    }

    @Override
	public GLocationManagerPrivate getLocationManagerPrivate()
    {
        return (GLocationManagerPrivate) getLocationManager();
    }

    @Override
	public GLinkedAccountsManagerPrivate getLinkedAccountsManagerPrivate()
    {
        return (GLinkedAccountsManagerPrivate) getLinkedAccountsManager();
    }

    @Override
	public GUserManagerPrivate getUserManagerPrivate()
    {
        return (GUserManagerPrivate) getUserManager();
    }

    @Override
	public GHistoryManagerPrivate getHistoryManagerPrivate()
    {
        return (GHistoryManagerPrivate) getHistoryManager();
    }

    @Override
	public GBatteryManagerPrivate getBatteryManagerPrivate()
    {
        return (GBatteryManagerPrivate) getBatteryManager();
    }

    /**
     * Ignored when not started; otherwise only the image cache reacts.
     */
    @Override
	public void onLowMemory()
    {
        if (!mStarted)
        {
            return;
        }

        // Reset our image cache
        getImageCachePrivate().onLowMemory();
    }

    /**
     * Takes one location fix. While inactive the history state is refreshed, and in background
     * mode 1 the fix is dropped when the battery is not ok. The fix is queued for posting only
     * while sharing; otherwise location updates are stopped and any queued locations are flushed.
     * Your own location is updated in every case not dropped.
     */
    @Override
	public void addLocation(GLocation location)
    {
        // Grab accurate time
        long time = mCorrectedTime.getTime();

        // If we are not active, refresh the history state and, in background mode 1,
        // stop here when the battery is not ok
        if (!mActive)
        {
            // History is updated with the corrected time so expired tickets are noticed even
            // without foreground activity.
            getHistoryManagerPrivate().updateState(time);

            // The battery status is refreshed before the check so the decision uses current
            // readings.
            if (1 == Concurrent.getBackgroundMode())
            {
                // Grab latest battery info
                getBatteryManagerPrivate().updateStatus();
                if (!getBatteryManager().isBatteryOk())
                {
                    // We are in the background and the battery status is not ok
                    return;
                }
            }
        }

        // Grab our current sharing state
        boolean sharing = isSharing();
        // isSharing() may fire a sharing-changed event here.
        if (sharing)
        {
            // We are sharing so add this location
            mServerPost.addLocation(time, location);
        }
        else
        {
            // Inform location manager of change in sharing state
            getLocationManagerPrivate().startStopLocation(false);

            // We might have locations that need to be posted, so if we do just post.
            if (mServerPost.haveLocationsToPost())
            {
                // Locations queued while sharing was on are still posted after it turns off.
                mServerPost.doPost();
            }
        }

        // Update our own location
        boolean valid = mActive && sharing;
        // The location is marked valid only when both active and sharing; for example an inactive,
        // sharing device still stores the fix but flags it invalid.
        getUserManagerPrivate().setSelfLocation(location, sharing, valid);
    }

    /**
     * Only reacts when not sharing, by stopping location updates; the fix itself is discarded.
     */
    @Override
	public void declineLocation(GLocation skipped)
    {
        // Inform location manager of change in sharing state
        if (!isSharing())
        {
            getLocationManagerPrivate().startStopLocation(false);
        }
    }

    //
    //  GEventSink Interface
    //

    @Override
	public boolean addListener(GEventListener listener)
    {
        // Listener registration and the context methods below all delegate to the single
        // CommonSink made in the constructor.
        return mListenerSink.addListener(listener);
    }

    @Override
	public boolean removeListener(GEventListener listener)
    {
        return mListenerSink.removeListener(listener);
    }

    @Override
	public GArray<GEventListener> getListeners()
    {
        return mListenerSink.getListeners();
    }

    /**
     * The sink receives the wrapped object as the event source along with the passed briroto,
     * which callers here always set to a wrapped reference too.
     */
    @Override
	public void eventsOccurred(GBriroto briroto, int whatOccurred, int why, Object extra)
    {
        // Fire event in our listener sink
        mListenerSink.eventsOccurred(wrapThis((GBrirotoPrivate) this), briroto, whatOccurred, why, extra);
    }

    @Override
	public boolean hasContext(long key)
    {
        return mListenerSink.hasContext(key);
    }

    @Override
	public void associateContext(long key, Object context)
    {
        mListenerSink.associateContext(key, context);
    }

    @Override
	public Object getContext(long key)
    {
        return mListenerSink.getContext(key);
    }

    @Override
	public void clearContext(long key)
    {
        mListenerSink.clearContext(key);
    }

    @Override
	public Enumeration<Long> getContextKeys()
    {
        return mListenerSink.getContextKeys();
    }

    @Override
	public void deriveContext(GEventSink sink)
    {
        mListenerSink.deriveContext(sink);
    }

    //
    //  Members
    //

    // Deactivate task
    Runnable mDeactivateTask;

    // Start flag (used to ignore things like duplicate start / stop commands)
    boolean mStarted;

    /** Managers */
    private GApplicationsManagerPrivate mApplicationsManager;
    /**
     * Core managers made in the constructor; unlike the lazily created ones, stop() stops them
     * without a null check.
     */
    private GBatteryManagerPrivate mBatteryManager;
    private GDiagnosticsManager mDiagnosticsManager;
    private GDirectionsManagerPrivate mDirectionsManager;
    private GFavoritesManagerPrivate mFavoritesManager;
    private GGroupManagerPrivate mGroupManager;
    private GHistoryManagerPrivate mHistoryManager;
    private GHandoffManagerPrivate mHandoffManager;
    private GLocationManagerPrivate mLocationManager;
    private GLinkedAccountsManagerPrivate mLinkedAccountsManager;
    private GMessagesManager mMessagesManager;
    private GNetworkManagerPrivate mNetworkManager;
    private GPairingManagerPrivate mPairingManager;
    private GRecipientsManager mRecipientsManager;
    private GSocialManagerPrivate mSocialManager;
    /**
     * Made in the constructor, so getTriggersManager() normally finds it already present.
     */
    private GTriggersManagerPrivate mTriggersManager;
    private GUserManagerPrivate mUserManager;
    private GWifiManager mWifiManager;

    /** Core managers */
    private GConfigPrivate mConfig;
    private GContentResolver mContentResolver;
    /**
     * Valid only between start() and stop(); it is null before start and after stop.
     */
    private GJobQueue mJobQueue;
    private GServerPost mServerPost;
    private GTicketProtocol mTicketProtocol;

    /** Classes */
    private CommonSink mListenerSink;
    /**
     * Shared by every time lookup in this class, from construction onwards.
     */
    private GCorrectedTime mCorrectedTime;
    private GHandlerManager mHandlerManager;
    private GMessageCenter mMessageCenter;
    private GSmsProvider mSmsProvider;

    /** Clients */
    private GAvatarUploader mAvatarUploader;
    private GImageCachePrivate mImageCache;
    private GNotificationCenter mNotificationCenter;
    private GPlaceSearchEnginePrivate mPlaceSearchEngine;
    private GPlacesManager mPlacesManager;

    /**
     * Kept for config loading, the start() check and the crash reporter's app key.
     */
    private String mApiKey;

    // Base URL
    private String mBaseUrl;

    // Active state and active reference count
    private boolean mActive;
    /**
     * Never negative: setActive() clamps it to 0, and start() and stop() reset it.
     */
    private int mActiveRefs;

    // Initialized flag
    private boolean mInitialized;

    // Event handler
    private GHandler mHandler;

    // Context with all platform specific data
    private GContextHolder mContextHolder;

    // Prefix
    private String mPrefix;

    // User Profile settings
    private GPrimitive mAccountProfile;

    // Service wrapper
    private GServiceWrapper mServiceWrapper;

    // Default SMS Send Mode
    private int mSmsSendMode;

    // Default Eta Mode
    private int mEtaMode;

    // Restore history from database?
    private boolean mRestoreHistory;

    // History lookback in hours
    private long mHistoryLookbackHours;

    // Is Sms Scraping enabled?
    private boolean mSmsScraping;

    // Is account sharing enabled?
    private boolean mAccountSharing;

    // Are sibling tickets allowed?
    private boolean mSiblingTickets;

    // Are private groups allowed?
    private boolean mPrivateGroups;

    // Are applications enabled?
    private boolean mApplicationsManagerEnabled;

    // Is push echoing enabled?
    private boolean mPushEchoing;

    // Sharing state change notifications
    private boolean mSharing;

    // Brand - all lower case
    private String mBrand;
}
