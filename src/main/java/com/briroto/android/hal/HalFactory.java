/*
 * Static factory that gives the SDK its platform objects, so the rest of the code depends only on
 * the interfaces. Most methods construct a new implementation object, usually from the app's
 * Context; the rest return what a delegate (BitmapImage, FileDirectory,
 * LocationProvider.profileFor, LibFactory) hands back, a constant false, or null. The factory
 * keeps no state, so two calls give two independent objects wherever a constructor is used. The
 * nested Clipboard is the one implementation defined here.
 */
package com.briroto.android.hal;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.briroto.android.core.GDrawable;
import com.briroto.android.core.GHandler;
import com.briroto.android.core.GLocationProfile;
import com.briroto.android.core.GLocationProvider;
import com.briroto.android.core.GProximityProvider;
import com.briroto.android.lib.LibFactory;

///  Creates the platform objects of the SDK.
public class HalFactory
{
    public static GContextHolder createContextHolder(Context context)
    {
        return new ContextHolderImpl(context);
    }

    public static GHandler createHandler()
    {
        return new MainThreadHandler();
    }

    public static GMutex createMutex()
    {
        return new ReentrantMutex();
    }

    public static GSemaphore createSemaphore()
    {
        return new SemaphoreImpl();
    }

    public static Thread createThread(Runnable runnable)
    {
        // The thread is only created, not started; the caller must call start on it.
        return new Thread(runnable);
    }

    public static GTimer createTimer(Runnable runnable, long interval, GHandler handler)
    {
        // The runnable, interval and handler go unchanged to a HandlerTimer; nothing in this call
        // starts it, so the caller must call start.
        return new HandlerTimer(runnable, interval, handler);
    }

    public static GSocket createSocket()
    {
        return new SocketImpl();
    }

    public static GHttpConnection createHttpConnection()
    {
        return new UrlHttpConnection();
    }

    public static GServiceWrapper createServiceWrapper()
    {
        return new ServiceWrapper();
    }

    public static GDrawable createDrawable(String reference, int orientation)
    {
        // No object is built here; the caller gets whatever BitmapImage.create returns for this
        // reference and orientation.
        return BitmapImage.create(reference, orientation);
    }

    public static GDirectory openDirectory(Context context, String subDir, boolean create)
    {
        // The third argument is fixed to true, so callers of this factory cannot choose it; the
        // caller's create flag is passed on as the fourth.
        return FileDirectory.openDirectory(context, subDir, true, create);
    }

    public static GDirectory createDirectory(Context context, String subDir, boolean create)
    {
        // Same fixed true argument as openDirectory, but routed to FileDirectory.createDirectory.
        return FileDirectory.createDirectory(context, subDir, true, create);
    }

    ///  The app's preferences; one store serves every name.
    public static GSharedPreferences openSharedPreferences(Context context, String name)
    {
        return new SharedPreferencesWrapper(context);
    }

    public static GKeychain openKeychain(Context context, String name)
    {
        // As with the preferences, the name is not passed on; every call gets a keychain for the
        // same context whatever name is given.
        return new PrefsKeychain(context);
    }

    public static GLocationProvider createLocationProvider(Context context)
    {
        return new LocationProvider(context);
    }

    public static GLocationProfile createLocationProfile(int purpose)
    {
        return LocationProvider.profileFor(purpose);
    }

    ///  Play Services geofencing is not used here: the SDK's own region monitor, which checks the
    ///  regions against the locations it is given, serves instead.
    public static GProximityProvider createProximityProvider(Context context)
    {
        // A new main-thread handler is made for each monitor instead of taking one from the
        // caller, and the context argument is not used.
        return LibFactory.createRegionMonitor(createHandler());
    }

    public static boolean isProximityReliable(Context context)
    {
        // The context is not consulted; the answer is false on every device.
        return false;
    }

    public static GBatteryProvider createBatteryProvider(Context context)
    {
        return new BatteryProvider(context);
    }

    public static GWifiProvider createWifiProvider(Context context, GHandler handler)
    {
        // The handler argument is not passed to the provider; only the context is.
        return new WifiProvider(context);
    }

    public static GActivityProvider createActivityProvider(Context context)
    {
        return new ActivityProvider(context);
    }

    public static GCalendarProvider createCalendarProvider(Context context)
    {
        return new CalendarProvider(context);
    }

    public static GUserProfile createUserProfile(Context context)
    {
        return new ContactProfile(context);
    }

    public static GSmsProvider createSmsProvider(Context context)
    {
        return new SmsProvider(context);
    }

    public static GSmsReceiver createSmsReceiver(Context context)
    {
        return new SmsReceiver(context);
    }

    public static GIntent createIntent()
    {
        return new IntentWrapper();
    }

    public static GInvocationAgent createInvocationAgent(Context context)
    {
        // The agent casts each GIntent back to IntentWrapper, so only intents made by createIntent
        // may be given to it.
        return new IntentWrapper.Agent(context);
    }

    /**
     * Returns the lib-level account provider interface, backed by an ImportSession for this server
     * base URL; nothing is broadcast until create is called on it.
     */
    public static com.briroto.android.lib.GAccountProvider createAccountImporter(Context context, GHandler handler, String baseUrl)
    {
        return new ImportSession(context, handler, baseUrl);
    }

    ///  The phone's favourites and call log are not read by this SDK build.
    public static GPhoneFavoriteProvider createPhoneFavoriteProvider(Context context)
    {
        // Callers get null and must check for it before use.
        return null;
    }

    public static GPhoneHistoryProvider createPhoneHistoryProvider(Context context)
    {
        // Also null, for the same reason as the favourites provider.
        return null;
    }

    public static Clipboard createClipboard(Context context)
    {
        return new Clipboard(context);
    }

    ///  Copies text to the system clipboard.
    public static class Clipboard
    {
        private final Context _context;

        Clipboard(Context context)
        {
            // Held for the life of the clipboard object; each copy fetches the clipboard service
            // from it.
            _context = context;
        }

        public void copy(String text)
        {
            // The manager is looked up on every copy, not kept between calls.
            ClipboardManager manager = (ClipboardManager) _context.getSystemService(Context.CLIPBOARD_SERVICE);
            manager.setPrimaryClip(ClipData.newPlainText("", text));
        }
    }
}
