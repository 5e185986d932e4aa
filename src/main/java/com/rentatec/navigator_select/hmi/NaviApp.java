/*
 * Holds the process-wide state of the app: static flags and caches that screens read and set,
 * variant checks taken from the package name, storage paths, and the NaviKernel handle. Loading
 * runs as a small state machine: initNaviKernel registers kernelListener with NaviKernelLoader,
 * callers queue handler-and-runnable pairs with runOnInitSuccess or runOnInitError, and onReady or
 * onError records the outcome under this object's lock, then posts the matching queue outside it;
 * shutdown undoes what onReady attached and returns to idle. Once loaded, kernel listeners feed
 * NavigationState, whose updates a floating-car-data observer turns into batches for the bound
 * content server service. Activity lifecycle callbacks count started screens and turn view or
 * widget start intents into a target_intent for the start screen.
 */
package com.rentatec.navigator_select.hmi;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.briroto.android.api.BrirotoFactory;
import com.briroto.android.api.GBriroto;
import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.briroto.BrirotoTracker;
import com.rentatec.navigator_select.hmi.fcd.FcdManager;
import com.rentatec.navigator_select.hmi.hud.HudService;
import com.rentatec.navigator_select.hmi.parking.ParkingResultItem;
import com.rentatec.navigator_select.hmi.syvirel.NaviSyvirelSDKFactory;
import com.rentatec.navigator_select.http.chromium.ChromiumProductInfo;
import com.rentatec.navigator_select.provider.NaviContract;
import com.rentatec.navigator_select.service.ChromiumService;
import com.rentatec.navigator_select.service.ChromiumServiceInterface;
import com.rentatec.navigator_select.service.NaviBluetoothService;
import com.rentatec.navigator_select.service.SendFcdListener;
import com.rentatec.navigator_select.util.ByteArrayTargetOutputStream;
import com.rentatec.navigator_select.util.NaviKernelLoader;
import com.rentatec.navigator_select.util.NmeaRecorder;
import com.rentatec.navigator_select.util.PoiCategoryFilter;
import com.rentatec.navigator_select.util.SpatialIndex;
import com.rentatec.navigator_select.util.configFile.ConfigFlags;
import com.rentatec.navigator_select.util.fragments.NaviMapFragment;
import com.rentatec.navigator_select.util.sound.AudioPlaybackListener;
import com.rentatec.navigator_select.util.sound.AudioPlaybackThread;
import com.rentatec.nk.iface.NK_Coordinates;
import com.rentatec.nk.iface.NK_ICurveInfo;
import com.rentatec.nk.iface.NK_IAdviceContext;
import com.rentatec.nk.iface.NK_IGuidanceListener;
import com.rentatec.nk.iface.NK_IGuidanceResult;
import com.rentatec.nk.iface.NK_IPositionListener;
import com.rentatec.nk.iface.NK_IReroutingInfo;
import com.rentatec.nk.iface.NK_ISpeedCamera;
import com.rentatec.nk.iface.NK_ITrafficBox;
import com.rentatec.nk.iface.NK_IInputStream;
import com.rentatec.nk.iface.NK_ILocation;
import com.rentatec.nk.iface.NK_INaviKernel;
import com.rentatec.nk.iface.NK_IPosition;
import com.rentatec.nk.iface.NK_ICharacterSet;
import com.rentatec.nk.iface.NK_ISearchListener;
import com.rentatec.nk.iface.NK_ISearchNode;
import com.rentatec.nk.iface.NK_ISearchResult;
import com.rentatec.nk.iface.NK_ISearchResultItem;
import com.rentatec.nk.iface.NK_ITarget;
import com.rentatec.nk.iface.NK_MeasurementUnit;

import org.syvirel.common.util.CommonLogger;
import org.syvirel.sdk.SyvirelApplication;
import org.syvirel.sdk.core.SyvirelSDKController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The application: variant identity, storage paths, the NaviKernel's start-up and the state the
 * screens share.
 */
public class NaviApp extends Application
{
    public static final String USER_AGENT = "NaviApp/Android";
    public static final String ACTION_START_HOME = "com.rentatec.action.start_home";
    public static final String ACTION_START_NEARBY = "com.rentatec.action.start_nearby";

    /** One of not_selected, na_selected, eu_selected, au_selected, sa_selected, zaf_selected. */
    public static String selectedRegion = "not_selected";
    public static boolean smartwatchEnabled = false;
    public static boolean darkTheme = false;
    public static boolean largeScreen = false;
    public static boolean largeScreenDisabled = false;

    /** Start flags of the public intent and the home-screen widget. */
    public static Uri publicIntentUri = null;
    public static boolean isFastOpen = false;
    public static boolean isStartedByWidget = false;
    public static boolean startNearby = false;
    public static boolean startHome = false;
    /**
     * Set back to false by onWidgetStarted and by resetStartFlags.
     */
    public static boolean widgetActionHandled = false;

    /**
     * Set first thing in onCreate; the static helpers that use it dereference it directly, so only
     * getAppPackageName copes with it being null.
     */
    private static NaviApp instance;
    /**
     * Set in onReady under this object's lock and cleared by shutdown. Some methods check it for
     * null; startLiveTraffic, startTeaserTrafficProvider, startSafetyCamService,
     * serializeLocation, deserializeLocation and createLocation call it directly and so need a
     * loaded kernel.
     */
    private static NK_INaviKernel naviKernel;
    /**
     * Raised in onActivityStarted and lowered in onActivityStopped, so it counts the activities
     * between those two calls.
     */
    private static int activitiesStarted = 0;
    private static boolean brirotoStarted = false;
    private static GBriroto briroto;
    private static boolean debugLogging = false;
    private static String contentPath = null;
    private static List<ParkingResultItem> parkingResults = null;
    private static SpatialIndex.Tree parkingSearchTree = null;
    /**
     * Holds -1 until setParkingMaxPrice stores a value.
     */
    private static float parkingMaxPrice = -1f;

    /** Kernel start-up state. */
    private static final int INIT_IDLE = 0;
    private static final int INIT_LOADING = 1;
    private static final int INIT_DONE = 2;
    private static final int INIT_FAILED = 3;
    /**
     * Moves from idle or failed to loading in initNaviKernel, from loading to done or failed in
     * kernelListener, and back to idle in shutdown. Every read and write happens while holding
     * this object's monitor.
     */
    private int initState = INIT_IDLE;
    /**
     * Written only in onError; neither a later success nor shutdown resets it, so it keeps the
     * code of the last failed load.
     */
    private int initErrorCode = 0;
    /**
     * Each entry is a two-element array of a Handler and a Runnable, the shape post casts it to.
     */
    private final List<Object[]> initSuccessTasks = new ArrayList<Object[]>();
    private final List<Object[]> initErrorTasks = new ArrayList<Object[]>();

    private NmeaRecorder nmeaRecorder;
    /**
     * Positions ("latitude,longitude,speed") the content server has not taken yet; the first
     * fcdSending of them are on their way.
     */
    private final List<String> fcdPositions = new ArrayList<String>();
    /**
     * How many positions at the head of fcdPositions were handed to the last send that has not
     * been answered; 0 means none is in flight. Read and written only while holding fcdPositions.
     */
    private int fcdSending = 0;
    private SyvirelApplication syvirelApplication;
    private boolean syvirelEnabled;
    private final AccountManager accountManager = new AccountManager();
    private ChromiumServiceInterface chromiumService;
    /**
     * Holds what bindService returned, so a failed bind leaves it false and the next initServices
     * tries again.
     */
    private boolean servicesBound = false;
    /**
     * This flag and the teaser flag below decide whether stopLiveTraffic stops the kernel's
     * traffic manager; both providers start the same manager.
     */
    private boolean liveTrafficRunning = false;
    private boolean teaserTrafficRunning = false;
    private boolean bluetoothConnected = false;
    private boolean bluetoothScoActive = false;
    /**
     * While it holds any fragment, shutdown does nothing and restoreMapSettings leaves the
     * kernel's view alone.
     */
    private final List<NaviMapFragment> mapFragments = new ArrayList<NaviMapFragment>();

    private final ServiceConnection chromiumConnection = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            // The service's interface, used by startLiveTraffic and by the FCD sending; both check
            // it for null first.
            chromiumService = ChromiumServiceInterface.ChromiumRemoteStub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            chromiumService = null;
        }
    };

    /** Hands the kernel's guidance to the shared guidance state. */
    private final NK_IGuidanceListener guidanceListener = new NK_IGuidanceListener()
    {
        public boolean synchronize(int id) { return false; }
        public void guidanceStarted()
        {
            // Hands NavigationState the number of targets in a snapshot of the route just started.
            NavigationState.getInstance().startGuidance(naviKernel.getRouteGuidance().createRouteSnapshot().createTargetList().getCount());
        }
        public void adviceUpdated(NK_IAdviceContext advices) { NavigationState.getInstance().updateAdvice(advices); }
        public void guidanceStopped(NK_IGuidanceResult result) { NavigationState.getInstance().stopGuidance(); }
        public void recalculationStarted(NK_IReroutingInfo info) { }
        public void recalculationFinished() { }
        public void trafficBoxUpdated(NK_ITrafficBox box) { }
    };

    /** Hands each position of the GPS receiver to the shared guidance state. */
    private final NK_IPositionListener positionListener = new NK_IPositionListener()
    {
        public boolean synchronize(int id) { return false; }
        public void positionUpdated(NK_IPosition position) { NavigationState.getInstance().updatePosition(position); }
        public void speedCameraDetected(NK_ISpeedCamera camera) { }
        public void curveDetected(NK_ICurveInfo curve) { }
    };

    private final AudioPlaybackListener audioListener = new AudioPlaybackListener();

    private final NaviKernelLoader.NaviKernelListener kernelListener = new NaviKernelLoader.NaviKernelListener()
    {
        @Override
        public void onReady(NK_INaviKernel kernel)
        {
            // The queued tasks are copied while holding the lock and posted only after it is
            // released, so they run on their handlers' threads and not inside this monitor.
            final List<Object[]> tasks;
            synchronized (NaviApp.this)
            {
                naviKernel = kernel;
                nmeaRecorder = new NmeaRecorder(NaviApp.this, kernel);
                // Guidance and position listeners are attached before initState becomes done, so
                // tasks run on success already see NavigationState fed by the kernel.
                kernel.getRouteGuidance().attachListener(guidanceListener);
                kernel.getGpsReceiver().attachListener(positionListener);
                // The playback thread gets the kernel's audio system before audioListener is
                // attached to it.
                AudioPlaybackThread.init(kernel.getAudioSystem(), PreferenceManager.getDefaultSharedPreferences(NaviApp.this), NaviApp.this);
                kernel.getAudioSystem().attachListener(audioListener);
                startService(new Intent(NaviApp.this, NaviBluetoothService.class));
                nmeaRecorder.start();
                // Applies the stored POI category selection as soon as a kernel exists.
                applyPoiCategorySelection();
                // From here on runOnInitSuccess posts new tasks at once instead of queuing them.
                initState = INIT_DONE;
                tasks = new ArrayList<Object[]>(initSuccessTasks);
                initSuccessTasks.clear();
                // Error tasks are dropped because this load succeeded; they do not carry over to a
                // later load.
                initErrorTasks.clear();
            }
            // Runs outside the lock; naviKernel is already set, so the unit reaches the kernel.
            applyMeasurementUnit();
            post(tasks);
        }

        @Override
        public void onError(int error)
        {
            final List<Object[]> tasks;
            synchronized (NaviApp.this)
            {
                // Success tasks stay queued, so a retry started by initNaviKernel or
                // runOnInitSuccess still runs them if that load succeeds.
                initErrorCode = error;
                initState = INIT_FAILED;
                tasks = new ArrayList<Object[]>(initErrorTasks);
                initErrorTasks.clear();
            }
            post(tasks);
        }
    };

    /**
     * The user account at the content server. Refreshing reads the login the server last
     * confirmed.
     */
    public final class AccountManager
    {
        private boolean loggedIn = false;

        public void refresh()
        {
            // Reads the stored flag, false when absent; isLoggedIn returns only what the last
            // refresh read.
            loggedIn = PreferenceManager.getDefaultSharedPreferences(NaviApp.this).getBoolean("account_logged_in", false);
        }

        public boolean isLoggedIn()
        {
            return loggedIn;
        }
    }

    /**
     * Where the storage directory of the app lies.
     */
    public static final class StorageManager
    {
        public File getStorageDir(Context context)
        {
            // Always the storage root that getSdCardRootDir returns, whatever context is passed.
            return new File(getSdCardRootDir());
        }
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Set before anything else so the static helpers can reach the application from here on.
        instance = this;
        NaviKernelLoader.setContext(this);
        // HudService's guidance observer follows NavigationState from the start, before any kernel
        // is loaded.
        NavigationState.getInstance().addObserver(HudService.guidance);
        selectedRegion = getSharedPreferences("install_preferences", Context.MODE_PRIVATE).getString("selected_region", "not_selected");
        // The size bits of screenLayout are compared as numbers, so large and extra large screens
        // both count; for example extra large (4) passes against large (3) while normal (2) does
        // not.
        largeScreen = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks()
        {
            // Only the start screen's creation is looked at; every other activity passes through
            // unchanged.
            public void onActivityCreated(Activity a, android.os.Bundle b)
            {
                // A link, geo or contact URI another app opens us with starts the app as usual;
                // once it is ready, ProcessPublicIntentActivity handles the URI.
                if (a instanceof StartScreenActivity && Intent.ACTION_VIEW.equals(a.getIntent().getAction()) && a.getIntent().getData() != null)
                {
                    // The URI is kept in a static field and the start screen's own intent gets the
                    // target_intent extra that names the screen to open once the app is ready.
                    publicIntentUri = a.getIntent().getData();
                    a.getIntent().putExtra("target_intent", new Intent(a, ProcessPublicIntentActivity.class));
                }
                // The home-screen widget's buttons start the app the same way; ProcessWidgetActivity
                // then opens what the button asks for.
                else if (a instanceof StartScreenActivity && (ACTION_START_HOME.equals(a.getIntent().getAction())
                        || ACTION_START_NEARBY.equals(a.getIntent().getAction())))
                {
                    isStartedByWidget = true;
                    // Exactly one of startHome and startNearby ends up true, matching which of the
                    // two widget actions started the app.
                    startHome = ACTION_START_HOME.equals(a.getIntent().getAction());
                    startNearby = !startHome;
                    a.getIntent().putExtra("target_intent", new Intent(a, ProcessWidgetActivity.class));
                }
            }
            // Started and stopped calls pair up, so the count is above zero while any screen is
            // visible.
            public void onActivityStarted(Activity a) { activitiesStarted++; }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { activitiesStarted--; }
            public void onActivitySaveInstanceState(Activity a, android.os.Bundle b) { }
            public void onActivityDestroyed(Activity a) { }
        });
    }

    /**
     * Posts each queued Runnable to its own Handler; the list holds only the two-element arrays
     * runOnInitSuccess and runOnInitError build.
     */
    private static void post(List<Object[]> tasks)
    {
        for (Object[] task : tasks)
        {
            ((Handler) task[0]).post((Runnable) task[1]);
        }
    }

    // ---------------------------------------------------------------- variant identity

    public static NaviApp getInstance()
    {
        return instance;
    }

    public static Context getAppContext()
    {
        return instance;
    }

    /** The package of this build variant; the variant checks compare against it. */
    public static String getAppPackageName()
    {
        // Falls back to the base package name when called before onCreate has set instance.
        return instance != null ? instance.getPackageName() : "com.rentatec.navigator_select";
    }

    public static boolean isHudVersion()
    {
        // Matches by prefix, so any package beginning with that name counts as the HUD build.
        return getAppPackageName().startsWith("com.rentatec.navigator_hud_plus");
    }

    public static boolean isFullVersion()
    {
        // Any package other than the exact base name counts as full, including every branded
        // build.
        return !getAppPackageName().equals("com.rentatec.navigator_select");
    }

    /** The 3D panorama needs OpenGL ES 2. */
    public static boolean isPanoramaSupported()
    {
        final android.app.ActivityManager manager = (android.app.ActivityManager) instance.getSystemService(Context.ACTIVITY_SERVICE);
        // reqGlEsVersion holds the major version in its upper 16 bits and the minor in its lower,
        // so 0x20000 is version 2.0; a device reporting 0x30000 passes, one reporting 0x10001 does
        // not.
        return manager.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000;
    }

    public static boolean isBmwEdition()
    {
        return getAppPackageName().contains("bmw");
    }

    public boolean isTmoBranding()
    {
        return getAppPackageName().contains("tmo");
    }

    /** True when the SIM in the device is one of the freenet network's. */
    public boolean isFreenetSim()
    {
        // A missing telephony service or SIM operator name gives false; the name is matched
        // without regard to case.
        final TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        final String operator = telephony != null ? telephony.getSimOperatorName() : null;
        return operator != null && operator.toLowerCase().contains("freenet");
    }

    public boolean isTestUser()
    {
        return getSharedPreferences("debug_preferences", Context.MODE_PRIVATE).getBoolean("test_user", false);
    }

    public static boolean isDebugLoggingEnabled()
    {
        return debugLogging;
    }

    public static boolean isForceMobileConnection()
    {
        return false;
    }

    public static boolean isHttpOperatorCheckEnabled()
    {
        return false;
    }

    /**
     * The content server's address: the setting "chromium_base_url", else this machine.
     */
    public static String getChromiumBaseUrl()
    {
        // The stored setting wins over the system property, and the property wins over the local
        // default address.
        return PreferenceManager.getDefaultSharedPreferences(instance).getString("chromium_base_url",
                System.getProperty("chromium.base.url", "http://127.0.0.1:8080/chromium?"));
    }

    /** The store's public key; no key is built into this build. */
    public static String getLicenseKey()
    {
        return "";
    }

    public String getRegistrationIdCurrent()
    {
        // The id is created once and stored, so every later call returns the same value.
        final SharedPreferences prefs = getSharedPreferences("install_preferences", 0);
        String id = prefs.getString("registration_id", null);
        if (id == null)
        {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("registration_id", id).apply();
        }
        return id;
    }

    /** The id in the form of the older kernel versions: without the dashes. */
    public String getRegistrationId36x()
    {
        // Removing the dashes turns the 36-character UUID form into 32 characters.
        return getRegistrationIdCurrent().replace("-", "");
    }

    public static boolean isFeatureListSkipped()
    {
        // Skipped exactly when feature_list.xml does not exist in the app's internal files
        // directory.
        return !new File(instance.getFilesDir(), "feature_list.xml").exists();
    }

    // ---------------------------------------------------------------- storage

    /** Root of the app's data on the storage card, without a trailing separator. */
    public static String getSdCardRootDir()
    {
        // The external files directory is null when the shared storage is not available; the
        // internal files directory is used then.
        File dir = instance.getExternalFilesDir(null);
        if (dir == null)
        {
            dir = instance.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    public static String getDataFolderName()
    {
        return "/data/";
    }

    /** The folder of the app's images and data files. */
    public static String getDataPath()
    {
        // The root has no trailing separator and the folder name carries both, so the result ends
        // with a separator.
        return getSdCardRootDir() + getDataFolderName();
    }

    public static String getMapRegion()
    {
        // Any value other than these four, including not_selected, maps to EU.
        if ("na_selected".equals(selectedRegion)) return "NA";
        if ("au_selected".equals(selectedRegion)) return "AU";
        if ("sa_selected".equals(selectedRegion)) return "SA";
        if ("zaf_selected".equals(selectedRegion)) return "ZAF";
        return "EU";
    }

    public static String getLogDirectory()
    {
        return getSdCardRootDir() + "/log";
    }

    public static String getGpsLogDirectory()
    {
        return getSdCardRootDir() + "/gpslog";
    }

    public static StorageManager getStorageManager()
    {
        // A new instance on each call; it holds no state.
        return new StorageManager();
    }

    /** Where downloaded content goes; the storage root unless the user chose another. */
    public static String getContentPath()
    {
        // Read once and then cached; the default is the storage root as it stands at that first
        // read. setContentPath updates the cache and the stored value together.
        if (contentPath == null)
        {
            contentPath = instance.getSharedPreferences("install_preferences", Context.MODE_PRIVATE).getString("content_path", getSdCardRootDir());
        }
        return contentPath;
    }

    public static void setContentPath(String path)
    {
        contentPath = path;
        instance.getSharedPreferences("install_preferences", Context.MODE_PRIVATE).edit().putString("content_path", path).apply();
    }

    public static boolean isContentInvalid()
    {
        final File dir = new File(getContentPath());
        // A path that does not exist is not a directory, so it counts as invalid, as does a
        // directory that cannot be written.
        return !dir.isDirectory() || !dir.canWrite();
    }

    public static boolean deleteRecursively(File file)
    {
        // listFiles gives null for a plain file, which is then deleted directly. Only the
        // top-level delete's result is returned; a child that stays behind makes that delete fail
        // too.
        final File[] children = file.listFiles();
        if (children != null)
        {
            for (File child : children)
            {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    public boolean isInstallPathValid()
    {
        final File root = new File(getSdCardRootDir());
        // Creates the root when it does not exist yet, then requires it to be writable.
        return (root.isDirectory() || root.mkdirs()) && root.canWrite();
    }

    public boolean isStorageCardAvailable()
    {
        // True exactly when getSdCardRootDir uses external storage rather than the internal
        // fallback.
        return getExternalFilesDir(null) != null;
    }

    public boolean isDataConnectionAvailable()
    {
        final ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    public static void prepareNetworkAccess()
    {
        // The lax thread policy allows network access on the calling thread, including the main
        // thread.
        android.os.StrictMode.setThreadPolicy(android.os.StrictMode.ThreadPolicy.LAX);
    }

    // ---------------------------------------------------------------- the kernel's start-up

    /** Starts loading the NaviKernel unless it is loaded or loading. */
    public synchronized void initNaviKernel()
    {
        // A load starts from idle or after a failure; while loading or once done a call does
        // nothing.
        if (initState == INIT_IDLE || initState == INIT_FAILED)
        {
            initState = INIT_LOADING;
            // The load itself runs in NaviKernelLoader, which reports back through
            // kernelListener's onReady or onError.
            NaviKernelLoader.addListener(kernelListener);
        }
    }

    /** Runs the task on the handler's thread once the kernel is loaded; at once if it is. */
    public synchronized void runOnInitSuccess(Handler handler, Runnable task)
    {
        // Once the kernel is loaded the task is posted directly instead of queued.
        if (initState == INIT_DONE)
        {
            handler.post(task);
            return;
        }
        // Queued both while loading and after a failure; after a failure the queued task then
        // starts a new load.
        initSuccessTasks.add(new Object[] { handler, task });
        if (initState == INIT_FAILED)
        {
            // a task queued after a failure asks for a new attempt
            initNaviKernel();
        }
    }

    /** Runs the task on the handler's thread if loading the kernel fails. */
    public synchronized void runOnInitError(Handler handler, Runnable task)
    {
        // The state is not looked at: a task added after a load has ended waits for the next load,
        // runs only if that load fails, and is dropped by a success or by shutdown.
        initErrorTasks.add(new Object[] { handler, task });
    }

    /** 1 connection, 2 registration, 3 data/images, 4 maps, 5 generic. */
    public int getInitErrorCode()
    {
        return initErrorCode;
    }

    public synchronized boolean isInitialized()
    {
        return initState == INIT_DONE;
    }

    public boolean isRunning()
    {
        // Running means only that the kernel is loaded.
        return isInitialized();
    }

    public boolean isStartAllowed()
    {
        // Both checks look at the same storage root, so external storage must be present and the
        // root writable or creatable.
        return isInstallPathValid() && isStorageCardAvailable();
    }

    public boolean isDataVerified()
    {
        // Verified means loaded and the loader's missingImages flag unset.
        return isInitialized() && !NaviKernelLoader.missingImages;
    }

    /** Before the user picks what to download: the data folder is read anew at the next load. */
    public void prepareDataSelection()
    {
        NaviKernelLoader.resetDataFolder();
    }

    public static NK_INaviKernel getNaviKernel()
    {
        return naviKernel;
    }

    public String getMapVersion()
    {
        // Empty when no kernel is loaded.
        return naviKernel != null ? naviKernel.getProductInformation().getMapVersion() : "";
    }

    /**
     * Stops what the app started and forgets the kernel, so the next start loads it anew. While a
     * map screen the caller handed on to (navigation) still shows, the app keeps running with it.
     */
    public synchronized void shutdown()
    {
        // A registered map fragment keeps everything running, listeners, services and queued tasks
        // included.
        if (!mapFragments.isEmpty())
        {
            return;
        }
        // The recorder exists only after onReady, so when it is set naviKernel is too and the
        // three listeners are attached.
        if (nmeaRecorder != null)
        {
            nmeaRecorder.stop();
            naviKernel.getRouteGuidance().detachListener(guidanceListener);
            naviKernel.getGpsReceiver().detachListener(positionListener);
            naviKernel.getAudioSystem().detachListener(audioListener);
            stopService(new Intent(this, NaviBluetoothService.class));
        }
        stopLiveTraffic();
        stopOnlineService();
        // Removing the FCD observer is harmless when startFcd never added it.
        NavigationState.getInstance().deleteObserver(fcdObserver);
        NaviKernelLoader.reset();
        naviKernel = null;
        nmeaRecorder = null;
        // Back to idle, so the next initNaviKernel loads the kernel anew; tasks still queued are
        // dropped without running.
        initState = INIT_IDLE;
        initSuccessTasks.clear();
        initErrorTasks.clear();
    }

    /** Ends the running screens and starts the app again with the intent. */
    public void restartWithIntent(Intent intent, Activity activity)
    {
        final Intent start = new Intent(activity, StartScreenActivity.class);
        start.putExtra("target_intent", intent);
        // NEW_TASK together with CLEAR_TASK removes the task's existing activities, so the start
        // screen becomes the only one and then forwards the target_intent.
        start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(start);
        activity.finish();
    }

    public static void resetStartFlags()
    {
        publicIntentUri = null;
        isFastOpen = false;
        isStartedByWidget = false;
        startNearby = false;
        startHome = false;
        // Clears every start flag that the lifecycle callbacks and widget starts set.
        widgetActionHandled = false;
    }

    public void onWidgetStarted()
    {
        isStartedByWidget = true;
        widgetActionHandled = false;
    }

    public static boolean isInForeground()
    {
        return activitiesStarted > 0;
    }

    // ---------------------------------------------------------------- online services

    public AccountManager getAccountManager()
    {
        return accountManager;
    }

    /** Binds the content server's service. */
    public void initServices()
    {
        if (!servicesBound)
        {
            // Only binds when not bound; the flag keeps what bindService returned.
            servicesBound = bindService(new Intent(this, ChromiumService.class), chromiumConnection, Context.BIND_AUTO_CREATE);
        }
        // Set whether or not the bind succeeded.
        ConfigFlags.initialized = true;
    }

    /** Whether the kernel's products include the feature. */
    public boolean isFeatureEntitled(String feature)
    {
        // False while no kernel is loaded.
        return naviKernel != null && naviKernel.getProductInformation().supports(feature);
    }

    public void startLiveTraffic()
    {
        liveTrafficRunning = true;
        // The kernel's traffic manager starts before the service is asked to resume; a
        // RemoteException below is ignored and leaves the kernel's traffic running.
        naviKernel.getTrafficManager().start(null);
        if (chromiumService != null)
        {
            try
            {
                chromiumService.resumeServices();
            }
            catch (android.os.RemoteException e)
            {
            }
        }
    }

    public void stopLiveTraffic()
    {
        // The manager is stopped only when a kernel exists and one of the two providers was
        // started; both flags are cleared in every case.
        if (naviKernel != null && (liveTrafficRunning || teaserTrafficRunning))
        {
            naviKernel.getTrafficManager().stop();
        }
        liveTrafficRunning = false;
        teaserTrafficRunning = false;
    }

    /** The content server's online services need a data connection. */
    public boolean isOnlineServiceAvailable()
    {
        // Only the data connection is checked, not the service binding.
        return isDataConnectionAvailable();
    }

    public boolean isOnlineServiceRunning()
    {
        // Reports the binding, which is set when bindService succeeds, not the later connection.
        return servicesBound;
    }

    public void startOnlineService()
    {
        initServices();
    }

    public void stopOnlineService()
    {
        if (servicesBound)
        {
            // Unbinding only a bound connection avoids the exception unbindService throws for one
            // not registered.
            unbindService(chromiumConnection);
            servicesBound = false;
            chromiumService = null;
        }
    }

    public boolean isTeaserTrafficProviderEnabled()
    {
        // On unless the user switched it off.
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("teaser_traffic_enabled", true);
    }

    public void startTeaserTrafficProvider()
    {
        teaserTrafficRunning = true;
        // Starts the same traffic manager as live traffic, so stopLiveTraffic stops it as well.
        naviKernel.getTrafficManager().start(null);
    }

    public boolean isFcdSupported()
    {
        return isFeatureEntitled("FCD");
    }

    /**
     * Starts sending floating car data through the content server's service: while the consent is
     * given, each position goes with those the server has not taken yet.
     */
    public void startFcd()
    {
        initServices();
        // Observable ignores an observer already added, so calling this twice does not send each
        // position twice.
        NavigationState.getInstance().addObserver(fcdObserver);
    }

    private final Observer fcdObserver = new Observer()
    {
        @Override
        public void update(Observable state, Object code)
        {
            // The position comes from NavigationState, not from the notification's argument.
            final NK_IPosition position = NavigationState.getInstance().getPosition();
            // Only notifications whose argument equals 3 are handled, and only while a position
            // exists and FcdManager reports consent.
            if (Integer.valueOf(3).equals(code) && position != null && new FcdManager(NaviApp.this).isConsentGiven())
            {
                synchronized (fcdPositions)
                {
                    // Each entry has the form latitude,longitude,speed.
                    fcdPositions.add(position.getCoordinates().getLatitude() + "," + position.getCoordinates().getLongitude() + ","
                            + position.getSpeed().getValue());
                    // One send at a time: when none is in flight and the service is bound, the
                    // whole queue goes. With three positions queued fcdSending becomes 3;
                    // positions added before the answer stay behind index 3 for the next send.
                    if (fcdSending == 0 && chromiumService != null)
                    {
                        fcdSending = fcdPositions.size();
                        try
                        {
                            // The entries are joined with semicolons into one string.
                            chromiumService.sendFcd(TextUtils.join(";", fcdPositions), fcdListener);
                        }
                        catch (android.os.RemoteException e)
                        {
                            // A failed call leaves nothing in flight, so the queued positions go
                            // with the next update.
                            fcdSending = 0;
                        }
                    }
                }
            }
        }
    };

    /** The server's answer: what it took leaves the positions, the rest goes again with the next. */
    private final SendFcdListener fcdListener = new SendFcdListener.SendFcdListenerStub()
    {
        @Override
        public void sendFcd(int success)
        {
            synchronized (fcdPositions)
            {
                // Only the answer 100 removes the sent positions; any other answer keeps them all
                // for the next send. With five queued and three sent, 100 leaves the two newer
                // ones.
                if (success == 100)
                {
                    // Clearing the sub-list view removes the first fcdSending entries from the
                    // underlying list.
                    fcdPositions.subList(0, fcdSending).clear();
                }
                // Reset after every answer so the next update may send again.
                fcdSending = 0;
            }
        }
    };

    /** Switches the kernel's camera warnings on: its speed camera categories show, the live ones once bought. */
    public void startSafetyCamService()
    {
        final com.rentatec.nk.iface.NK_IPoiCatalog catalog = naviKernel.getPoiCatalog();
        // Fills speedCameraCategoryIds from the kernel's catalog before the loop reads it.
        com.rentatec.navigator_select.util.PoiCategoryFilter.readSpeedCameraCategories(catalog);
        for (Integer id : com.rentatec.navigator_select.util.PoiCategoryFilter.speedCameraCategoryIds)
        {
            final com.rentatec.nk.iface.NK_IPoiCategory category = catalog.getCategory(id);
            // Categories from other suppliers are shown always, the live warner's only when
            // SafetyCamManager reports activation; nothing is hidden here.
            if (category != null && (category.getSupplier() != com.rentatec.nk.iface.NK_PoicatSupplier.SUPPLIER_LIVE_WARNER
                    || com.rentatec.navigator_select.hmi.safetycams.SafetyCamManager.getInstance(this).isActivated()))
            {
                category.setVisibility(com.rentatec.nk.iface.NK_Visibility.VISIBILITY_TRUE);
            }
        }
    }

    public boolean isNewsCheckDisabled()
    {
        // Disabled only when the internet setting was switched off; absent counts as on.
        return !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("use_internet_connection_new", true);
    }

    /**
     * Starts location sharing at the server of the setting "briroto_base_url", else this machine,
     * with the setting "briroto_api_key" (no key is built into this build).
     */
    public static void startBriroto()
    {
        // Nothing is created while location sharing runs; after a failed start each call tries
        // again.
        if (!brirotoStarted)
        {
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(instance);
            briroto = BrirotoFactory.createBriroto(instance, prefs.getString("briroto_base_url", "http://127.0.0.1:8091/"),
                    prefs.getString("briroto_api_key", ""));
            // Every event from the sharing library updates BrirotoTracker, whatever its type or
            // code.
            briroto.addListener((source, type, code, extra) -> BrirotoTracker.update());
            briroto.start();
            // without a base URL and API key it does not start: no location sharing then
            if (!briroto.isStarted())
            {
                briroto = null;
            }
        }
        // The flag follows whether a started instance is kept.
        brirotoStarted = briroto != null;
    }

    /** The running location sharing, null before startBriroto and when it did not start. */
    public static GBriroto getBriroto()
    {
        return briroto;
    }

    /**
     * The carpool SDK, created suspended on first use (the start screen asks it whether the carpool
     * app is installed); its server is the setting "syvirel_server_url", else this machine.
     */
    public SyvirelApplication getSyvirelApplication()
    {
        if (syvirelApplication == null)
        {
            final NaviSyvirelSDKFactory factory = new NaviSyvirelSDKFactory(this);
            syvirelApplication = SyvirelApplication.createSyvirelApplication(this, factory, factory, CommonLogger.LogLevel.Info);
            // Sets the server only when the controller has none, so a server set elsewhere stays.
            if (SyvirelSDKController.getInstance().getServerName() == null)
            {
                SyvirelSDKController.getInstance().setServerName(getSyvirelServer());
            }
        }
        return syvirelApplication;
    }

    /** The carpool server: the setting "syvirel_server_url", else this machine. */
    public String getSyvirelServer()
    {
        return PreferenceManager.getDefaultSharedPreferences(this).getString("syvirel_server_url", "http://127.0.0.1:8090");
    }

    /** Starts carpooling, as the start screen does when the carpool key and product allow it. */
    public void startSyvirel()
    {
        // The flag stays true after stopSyvirel, which only suspends the SDK.
        syvirelEnabled = true;
        getSyvirelApplication().resume();
    }

    /** Whether carpooling was started: the start screen's conditions held. */
    public static boolean isSyvirelEnabled()
    {
        return instance.syvirelEnabled;
    }

    public static boolean isSyvirelStarted()
    {
        // Started means created and not suspended.
        return instance.syvirelApplication != null && !instance.syvirelApplication.isSuspended();
    }

    public void stopSyvirel()
    {
        if (syvirelApplication != null)
        {
            syvirelApplication.suspend();
        }
    }

    public boolean shouldSuspendSyvirel()
    {
        // Suspend only when no screen is started and no guidance runs.
        return syvirelApplication != null && !isInForeground() && !isNavigationActive();
    }

    public boolean shouldResumeSyvirel()
    {
        return syvirelApplication != null && isSyvirelEnabled();
    }

    public void setCurrentActivity(Activity activity)
    {
    }

    public void onSettingsChanged(String reason)
    {
        // Only the internet setting being off is acted on: it stops live and teaser traffic.
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("use_internet_connection_new", true))
        {
            stopLiveTraffic();
        }
    }

    /**
     * Hands the setting "distance_unit" (2 miles; 0 automatic and 1 kilometers keep the kernel's
     * neutral unit, metres) to the kernel, which gives its distances in that unit.
     */
    public void applyMeasurementUnit()
    {
        // The unit is stored as a string; the resource supplies the default when none is stored.
        final String unit = PreferenceManager.getDefaultSharedPreferences(this).getString("distance_unit", getString(R.string.pref_unit_default));
        if (naviKernel != null)
        {
            // Only the string 2 selects feet; every other value, including unknown ones, selects
            // meters.
            naviKernel.getSettings().setMeasurementUnit("2".equals(unit) ? NK_MeasurementUnit.UNIT_FOOT : NK_MeasurementUnit.UNIT_METER);
        }
    }

    public boolean isGeocoderEnabled()
    {
        // Both the platform's geocoder and the internet setting must allow it.
        return android.location.Geocoder.isPresent()
                && PreferenceManager.getDefaultSharedPreferences(this).getBoolean("use_internet_connection_new", true);
    }

    // ---------------------------------------------------------------- shop

    /** The products the user owns, as the content provider holds them. */
    public static List<ChromiumProductInfo> getProductInfos(Context context)
    {
        final List<ChromiumProductInfo> products = new ArrayList<ChromiumProductInfo>();
        final ContentResolver resolver = context.getContentResolver();
        // A null cursor gives an empty list.
        final Cursor cursor = resolver.query(NaviContract.Products.CONTENT_URI, null, null, null, null);
        if (cursor == null)
        {
            return products;
        }
        try
        {
            while (cursor.moveToNext())
            {
                final ChromiumProductInfo info = new ChromiumProductInfo();
                // getColumnIndexOrThrow throws when a column is absent; the finally block closes
                // the cursor in that case too.
                info.setKey(cursor.getString(cursor.getColumnIndexOrThrow("product_key")));
                info.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                info.setExpirationDate(cursor.getString(cursor.getColumnIndexOrThrow("expiration")));
                info.setActivationState(cursor.getString(cursor.getColumnIndexOrThrow("activation_state")));
                products.add(info);
            }
        }
        finally
        {
            cursor.close();
        }
        return products;
    }

    public static void prepareInAppPurchase()
    {
        prepareNetworkAccess();
    }

    /** The shop of this build's store: the Amazon Appstore's, the phone bill's (T-Mobile), else Google Play's. */
    public Intent createShopIntent(Activity activity)
    {
        // The package prefix is checked before the branding, so a package matching both gets the
        // first shop.
        if (getAppPackageName().startsWith("com.rentatec.navigator_amazon"))
        {
            return new Intent(activity, com.android.vending.amazon_billing.AmazonInAppPurchaseActivity.class);
        }
        if (isTmoBranding())
        {
            return new Intent(activity, TmoProductListActivity.class);
        }
        return new Intent(activity, com.android.vending.billing.GoogleInAppPurchaseActivity.class);
    }

    // ---------------------------------------------------------------- position and GPS

    /** The GPS source feeding the kernel; null until the kernel is loaded. */
    public NmeaRecorder getNmeaRecorder()
    {
        return nmeaRecorder;
    }

    /** Whether the GPS follows the screens: stopped when they leave, started when they return. */
    public boolean isGpsActive()
    {
        // Active while the recorder exists and no guidance runs.
        return nmeaRecorder != null && !isNavigationActive();
    }

    public boolean hasGpsSignal()
    {
        // Zero means no fix yet. A fix four seconds old counts as a signal, one twelve seconds old
        // does not.
        return NmeaRecorder.lastFixTime != 0 && System.currentTimeMillis() - NmeaRecorder.lastFixTime < 10000;
    }

    public static void onGpsStarted()
    {
    }

    public boolean isNmeaLoggingEnabled()
    {
        return getSharedPreferences("debug_preferences", Context.MODE_PRIVATE).getBoolean("log_recording_enabled", false);
    }

    public boolean isNavigationActive()
    {
        return NavigationState.getInstance().isGuidanceActive();
    }

    /** The guidance gives a pedestrian's advices. */
    public static boolean isPedestrianNavigation()
    {
        // False while no kernel is loaded.
        return naviKernel != null && naviKernel.getRouteGuidance().getPedestrianAdvices();
    }

    /** On foot and moving, so the position has a direction (standing still it has none). */
    public boolean isWalkingMode()
    {
        final NK_IPosition position = getCurrentPosition();
        // A null speed or a speed of zero counts as standing still.
        return isPedestrianNavigation() && position != null && position.getSpeed() != null && position.getSpeed().getValue() > 0;
    }

    public NK_IPosition getCurrentPosition()
    {
        // NavigationState's position wins; the kernel's last GPS position is asked only when that
        // is null and a kernel is loaded.
        final NK_IPosition position = NavigationState.getInstance().getPosition();
        if (position != null || naviKernel == null)
        {
            return position;
        }
        return naviKernel.getGpsReceiver().getLastPosition();
    }

    public NK_Coordinates getCurrentCoordinates()
    {
        // The recorder's last coordinates come first, then the position getCurrentPosition finds;
        // null when neither exists.
        final NK_Coordinates coordinates = nmeaRecorder != null ? nmeaRecorder.getLastCoordinates() : null;
        if (coordinates != null)
        {
            return coordinates;
        }
        final NK_IPosition position = getCurrentPosition();
        return position != null ? position.getCoordinates() : null;
    }

    /** The location as the "location" extra carries it: the kernel's stored target. */
    public byte[] serializeLocation(NK_ILocation location)
    {
        final ByteArrayTargetOutputStream stream = new ByteArrayTargetOutputStream();
        // The location is wrapped in a kernel target and the serializer writes that target into
        // the byte stream.
        naviKernel.getSerializer().storeTarget(naviKernel.createTarget(location), stream);
        return stream.toBytes();
    }

    public NK_ILocation deserializeLocation(final byte[] data)
    {
        // The serializer pulls its bytes through this stream from the array serializeLocation
        // produced.
        final NK_ITarget target = naviKernel.getSerializer().restoreTarget(new NK_IInputStream()
        {
            private int offset = 0;

            @Override
            public boolean read(byte[] buffer)
            {
                // A read either fills the whole buffer or returns false without moving the offset.
                // With 10 bytes, offset 8 and a 4-byte buffer it returns false.
                if (offset + buffer.length > data.length)
                {
                    return false;
                }
                System.arraycopy(data, offset, buffer, 0, buffer.length);
                offset += buffer.length;
                return true;
            }
        });
        // A target that could not be restored gives null.
        return target != null ? target.getLocation() : null;
    }

    /** The kernel's location at the coordinates: the first hit of a point search there. */
    public NK_ILocation createLocation(NK_Coordinates coordinates)
    {
        // A one-element array lets the listener hand back its result; the latch lets this thread
        // wait for the search to finish.
        final NK_ILocation[] found = new NK_ILocation[1];
        final CountDownLatch done = new CountDownLatch(1);
        final NK_ISearchNode node = naviKernel.getLocationSearchFactory().createPointSearch(coordinates);
        node.attachListener(new NK_ISearchListener()
        {
            public void searchStarted() { }
            public void itemFound(NK_ISearchResultItem item)
            {
                // Only the first item found is kept; later ones are ignored.
                if (found[0] == null)
                {
                    found[0] = item.getSelection();
                }
            }
            // Releases the waiting thread once the search reports its end.
            public void searchFinished(NK_ISearchResult result) { done.countDown(); }
            public void nextValidCharactersUpdated(NK_ICharacterSet characters) { }
            public boolean synchronize(int id) { return false; }
        });
        node.search(1);
        try
        {
            // The calling thread blocks for up to five seconds; on timeout whatever was found so
            // far, possibly null, is returned.
            done.await(5, TimeUnit.SECONDS);
        }
        catch (InterruptedException e)
        {
            // Restores the interrupt flag so the caller can still see the interruption.
            Thread.currentThread().interrupt();
        }
        return found[0];
    }

    // ---------------------------------------------------------------- audio

    public boolean isBluetoothHfpEnabled()
    {
        // Needs both a connected device and the voice output setting switched on.
        return bluetoothConnected && PreferenceManager.getDefaultSharedPreferences(this).getBoolean("bluetooth_voice_output", false);
    }

    public boolean isBluetoothScoActive()
    {
        return bluetoothScoActive;
    }

    public void setBluetoothScoActive(boolean active)
    {
        bluetoothScoActive = active;
    }

    public boolean isBluetoothConnected()
    {
        return bluetoothConnected;
    }

    public void setBluetoothConnected(boolean connected)
    {
        bluetoothConnected = connected;
    }

    public boolean isVoiceCallOutput()
    {
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("voice_call_output", false);
    }

    public boolean useNativeSoundApi()
    {
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("native_sound_api", false);
    }

    // ---------------------------------------------------------------- map and POI state

    public void registerMapFragment(NaviMapFragment fragment)
    {
        // The list allows duplicates, and unregisterMapFragment removes one occurrence per call.
        mapFragments.add(fragment);
    }

    public void unregisterMapFragment(NaviMapFragment fragment)
    {
        mapFragments.remove(fragment);
    }

    /** Map screens change the kernel's view; this puts the user's settings back. */
    public void restoreMapSettings()
    {
        // Only once no map fragment is registered is the kernel's initial traffic display set
        // back, following the internet setting.
        if (naviKernel != null && mapFragments.isEmpty())
        {
            naviKernel.getDrawingEngine().getDrawingOptions().setVisibility(com.rentatec.nk.iface.NK_DisplayElement.ELEMENT_TMC_INITIAL,
                    PreferenceManager.getDefaultSharedPreferences(this).getBoolean("use_internet_connection_new", true));
        }
    }

    /**
     * The POI categories the user left out (stored by the category selection) are hidden from the
     * POI searches; the speed camera categories keep their own setting.
     */
    public void applyPoiCategorySelection()
    {
        final String stored = PreferenceManager.getDefaultSharedPreferences(this).getString("poi_category_selection_stored", "");
        // Clears every hidden id except the speed camera ones, so a category removed from the
        // stored selection shows again.
        PoiCategoryFilter.hiddenCategoryIds.retainAll(PoiCategoryFilter.speedCameraCategoryIds);
        // Empty pieces, as from an empty stored value or doubled separators, are skipped; each
        // other piece must parse as an integer.
        for (String id : stored.split(POICategoriesMultiSelectFragment.CATEGORIES_SEPARATOR))
        {
            if (!id.isEmpty())
            {
                PoiCategoryFilter.hideCategory(Integer.parseInt(id));
            }
        }
    }

    public boolean isParkingMapAvailable(String country)
    {
        // Needs a known country and the kernel's parking entitlement.
        return country != null && isFeatureEntitled("PARKING");
    }

    public static boolean isParkingMapEnabled()
    {
        // Parking on the map follows the internet setting, on when unset.
        return PreferenceManager.getDefaultSharedPreferences(instance).getBoolean("use_internet_connection_new", true);
    }

    public static List<ParkingResultItem> getParkingResults()
    {
        return parkingResults;
    }

    public static void setParkingResults(List<ParkingResultItem> results)
    {
        // Shared across screens until another caller replaces it.
        parkingResults = results;
    }

    public static SpatialIndex.Tree getParkingSearchTree()
    {
        return parkingSearchTree;
    }

    public static void setParkingSearchTree(SpatialIndex.Tree tree)
    {
        parkingSearchTree = tree;
    }

    public static float getParkingMaxPrice()
    {
        return parkingMaxPrice;
    }

    public static void setParkingMaxPrice(float price)
    {
        parkingMaxPrice = price;
    }

    // ---------------------------------------------------------------- messages

    /** Shows the message on the confirm screen; its button returns the request code. */
    public static void showMessageDialog(Activity activity, int messageId, int buttonId, int requestCode)
    {
        // Resolves the two string ids and shows the single-button dialog below.
        showMessageDialog(activity, activity.getString(messageId), activity.getString(buttonId), requestCode);
    }

    public static void showMessageDialog(Activity activity, String message, String button, int requestCode)
    {
        final Intent intent = new Intent(activity, ConfirmScreen.class);
        intent.putExtra("text_message", message);
        intent.putExtra("text_button", button);
        // The confirm screen answers through onActivityResult with this request code.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Shows the message with two buttons; the confirm screen ends with the result code of the
     * button pressed.
     */
    public static void showConfirmDialog(Activity activity, String message, String button1, int result1, String button2, int result2, int requestCode)
    {
        final Intent intent = new Intent(activity, ConfirmScreen.class);
        intent.putExtra("text_message", message);
        intent.putExtra("text_button", button1);
        intent.putExtra("result_button", result1);
        intent.putExtra("text_button_2", button2);
        intent.putExtra("result_button_2", result2);
        // Each button carries its own result code, and both answers arrive under the same request
        // code.
        activity.startActivityForResult(intent, requestCode);
    }
}
