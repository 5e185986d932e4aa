package com.rentatec.navigator_select;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;
import android.os.SystemClock;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import android.support.v4.content.LocalBroadcastManager;

import com.ixridor.adformtrackingsdk.AdformTrackingSdk;
import com.ixridor.adformtrackingsdk.database.EventStorage;
import com.ixridor.adformtrackingsdk.preferences.SettingsStore;
import com.rentatec.navigator_select.hmi.NaviApp;
import com.rentatec.navigator_select.hmi.NavigationState;
import com.rentatec.navigator_select.hmi.StartInfoScreenActivity;
import com.rentatec.navigator_select.service.ChromiumService;
import com.rentatec.navigator_select.service.NaviService;
import com.rentatec.navigator_select.util.NaviKernelLoader;
import com.rentatec.navigator_select.util.SyvirelLifecycle;
import com.rentatec.navigator_select.util.image.ImageManager;
import com.rentatec.navigator_select.util.sound.AudioPlaybackThread;
import com.rentatec.nk.iface.NK_Factory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;
import org.syvirel.common.core.BaseContext;

/**
 * Plays Android's part for the app under Robolectric: binds the services the app binds, starts
 * the activities the app starts (results go back to the activity that asked), runs the main looper
 * while the app's threads work, taps what the user taps and prints each screen reached.
 */
public final class AppRunner {

    /** Android's test providers: a location set for one reaches its listeners. */
    @Implements(LocationManager.class)
    public static class TestProviders extends ShadowLocationManager {
        @Implementation
        protected void setTestProviderLocation(String provider, Location location) {
            simulateLocation(provider, location);
        }
    }

    /** One running activity and, when it was started for a result, who waits for it. */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final Screen parent;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, Screen parent, int requestCode) {
            this.controller = controller;
            this.parent = parent;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    /** A 1x1 PNG image: the stand-in for each of the app's downloaded images. */
    private static final byte[] PIXEL = {
            (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13, 'I', 'H', 'D', 'R', 0, 0, 0, 1, 0, 0, 0, 1, 8, 6, 0, 0, 0, 0x1f,
            0x15, (byte) 0xc4, (byte) 0x89, 0, 0, 0, 11, 'I', 'D', 'A', 'T', 120, (byte) 0x9c, 99, 96, 0, 2, 0, 0, 5, 0, 1, 122,
            94, (byte) 0xab, 63, 0, 0, 0, 0, 'I', 'E', 'N', 'D', (byte) 0xae, 66, 96, (byte) 0x82 };

    private final Application app;
    private final PrintStream out;
    private final List<Screen> screens = new ArrayList<Screen>();
    private final List<Location> fixes = new ArrayList<Location>();
    private Activity lastActivity;
    private String lastPrinted = "";

    public AppRunner(Application app, PrintStream out) {
        this.app = app;
        this.out = out;
        // the device's storage: 4 GB, half of it free
        ShadowStatFs.registerStats("/", 1000000, 500000, 500000);
        bind(NaviService.class);
        bind(ChromiumService.class);
    }

    /** A first start, silent, taken through the privacy consent and the intro to the main menu. */
    public static AppRunner toMainMenu(NaviApp app) throws Exception {
        final AppRunner runner = new AppRunner(app, new PrintStream(new ByteArrayOutputStream()));
        runner.installContent();
        runner.start(runner.launcherIntent());
        runner.input("Accept");
        runner.input("OK");
        return runner;
    }

    /**
     * Ends the app as the end of its process would: its map screens go, it forgets its kernel, the
     * kernel's factory goes, and what is kept once a process (the intro shown, the carpool SDK, the
     * guidance state, the voice output, the kernel loader's listeners, the ad tracking) starts anew.
     */
    public static void reset(NaviApp app) {
        ReflectionHelpers.<List<?>>getField(app, "mapFragments").clear();
        app.shutdown();
        NK_Factory.quit();
        ReflectionHelpers.<List<?>>getStaticField(NaviKernelLoader.class, "listeners").clear();
        ReflectionHelpers.setStaticField(StartInfoScreenActivity.class, "introShown", false);
        ReflectionHelpers.setStaticField(NavigationState.class, "instance", null);
        ReflectionHelpers.setStaticField(AudioPlaybackThread.class, "instance", null);
        ReflectionHelpers.setStaticField(SyvirelLifecycle.class, "instance", null);
        ReflectionHelpers.setStaticField(BaseContext.class, "sInstance", null);
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(AdformTrackingSdk.class, "tracker", null);
        ReflectionHelpers.setStaticField(SettingsStore.class, "instance", null);
        ReflectionHelpers.<List<?>>getStaticField(EventStorage.class, "trackPoints").clear();
    }

    /** Creates the service the way the system does on a bind and hands its binder to binders. */
    private void bind(Class<? extends Service> type) {
        final Intent intent = new Intent(app, type);
        final IBinder binder = Robolectric.buildService(type, intent).create().get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), binder);
    }

    /**
     * The device's GPS fixes, "LAT,LON;LAT,LON...": once the app has settled after each step it
     * gets the next one (the last one stays).
     */
    public void locate(String fixes) {
        for (String fix : fixes.split(";")) {
            final String[] latLon = fix.split(",");
            final Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(Double.parseDouble(latLon[0].trim()));
            location.setLongitude(Double.parseDouble(latLon[1].trim()));
            location.setAccuracy(5);
            this.fixes.add(location);
        }
    }

    /** The device's GPS reports a fix now (speed in m/s), and the app settles. */
    public void fix(double latitude, double longitude, float speed) {
        final Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(5);
        fix.setSpeed(speed);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        settle();
    }

    /** Puts the content a download installs (the app's images) on the device's storage. */
    public void installContent() throws IOException {
        for (String name : ImageManager.imageFileNames) {
            final File file = new File(NaviApp.getDataPath() + File.separator + name);
            file.getParentFile().mkdirs();
            final FileOutputStream stream = new FileOutputStream(file);
            try {
                stream.write(PIXEL);
            } finally {
                stream.close();
            }
        }
    }

    /** The intent the home screen sends: the manifest's launcher activity. */
    public Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
    }

    /** Starts the activity the intent resolves to, as another app or the home screen would. */
    public void start(Intent intent) {
        open(intent, null, -1);
        settle();
    }

    private void open(Intent intent, Screen parent, int requestCode) {
        if (intent.getComponent() == null) {
            final ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null && Intent.ACTION_CHOOSER.equals(intent.getAction())) {
                final Intent shared = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                out.println("== chooser  \"" + intent.getCharSequenceExtra(Intent.EXTRA_TITLE) + "\"\n   " + shared.getStringExtra(Intent.EXTRA_TEXT));
                return;
            }
            if (info == null) {
                out.println("!! no activity for " + intent);
                return;
            }
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        }
        final Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            out.println("!! missing activity " + intent.getComponent().getClassName());
            return;
        }
        // single top: the screen of that type in front takes the intent; with clear top, the screens above it go first
        for (int i = screens.size() - 1; i >= 0 && (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0; i--) {
            if (screens.get(i).activity().getClass() == type) {
                for (int above = screens.size() - 1; above > i; above--) {
                    screens.get(above).activity().finish();
                }
                collectFinished();
                screens.get(i).controller.newIntent(intent);
                return;
            }
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) == 0) {
                break;
            }
        }
        if (!screens.isEmpty()) {
            final Screen top = screens.get(screens.size() - 1);
            if (!top.activity().isFinishing()) {
                top.controller.pause().stop();
            }
        }
        final Screen screen = new Screen(Robolectric.buildActivity(type, intent).setup(), parent, requestCode);
        screens.add(screen);
        lastActivity = screen.activity();
    }

    /**
     * Runs the main looper until the app has been quiet for over a second, following what it
     * starts.
     */
    public void settle() {
        int quiet = 0;
        boolean located = fixes.isEmpty();
        for (int round = 0; round < 1500 && quiet < 60; round++) {
            if (quiet == 59 && !located) {
                final Location fix = new Location(fixes.size() > 1 ? fixes.remove(0) : fixes.get(0));
                fix.setTime(System.currentTimeMillis());
                fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
                located = true;
                quiet = 0;
            }
            // work posted to the main thread (by the app's threads) counts as activity too
            final boolean posted = !ShadowLooper.shadowMainLooper().isIdle();
            ShadowLooper.shadowMainLooper().idle();
            if (posted | followStarted() | collectFinished()) {
                quiet = 0;
            } else {
                quiet++;
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
        print();
    }

    private boolean followStarted() {
        boolean started = false;
        ShadowActivity.IntentForResult next;
        while ((next = nextStarted()) != null) {
            Screen parent = null;
            for (int i = screens.size() - 1; i >= 0 && next.requestCode >= 0; i--) {
                if (!screens.get(i).activity().isFinishing()) {
                    parent = screens.get(i);
                    break;
                }
            }
            open(next.intent, parent, next.requestCode);
            started = true;
        }
        return started;
    }

    /** The next activity the app started (Robolectric keeps one list for all of them). */
    private ShadowActivity.IntentForResult nextStarted() {
        return lastActivity == null ? null : shadowOf(lastActivity).getNextStartedActivityForResult();
    }

    private boolean collectFinished() {
        boolean changed = false;
        for (int i = screens.size() - 1; i >= 0; i--) {
            final Screen screen = screens.get(i);
            if (!screen.activity().isFinishing()) {
                continue;
            }
            changed = true;
            screens.remove(i);
            final boolean wasTop = i == screens.size();
            screen.controller.pause().stop().destroy();
            if (screen.parent != null && screens.contains(screen.parent) && !screen.parent.activity().isFinishing()) {
                final ShadowActivity child = shadowOf(screen.activity());
                shadowOf(screen.parent.activity()).callOnActivityResult(screen.requestCode, child.getResultCode(), child.getResultIntent());
            }
            if (wasTop && !screens.isEmpty()) {
                final Screen top = screens.get(screens.size() - 1);
                if (!top.activity().isFinishing()) {
                    top.controller.restart().resume();
                }
            }
        }
        return changed;
    }

    /** The activity in front, or null once the app has ended. */
    public Activity top() {
        return screens.isEmpty() ? null : screens.get(screens.size() - 1).activity();
    }

    private Dialog dialog() {
        final Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Prints the screen in front when it changed: its class, title and the texts it shows. */
    public void print() {
        final StringBuilder text = new StringBuilder();
        final Activity top = top();
        if (top == null) {
            text.append("== the app has ended\n");
        } else {
            text.append("== ").append(top.getClass().getSimpleName()).append("  \"").append(top.getTitle()).append("\"\n");
            final List<String> texts = new ArrayList<String>();
            collect(top.getWindow().getDecorView(), texts);
            texts.remove(String.valueOf(top.getTitle()));
            if (!texts.isEmpty()) {
                text.append("   ").append(join(texts)).append('\n');
            }
            final Menu menu = menu(top);
            final List<String> entries = new ArrayList<String>();
            for (int i = 0; i < menu.size(); i++) {
                if (menu.getItem(i).isVisible()) {
                    entries.add(String.valueOf(menu.getItem(i).getTitle()));
                }
            }
            if (!entries.isEmpty()) {
                text.append("   [menu] ").append(join(entries)).append('\n');
            }
            final Dialog dialog = dialog();
            if (dialog != null) {
                final List<String> dialogTexts = new ArrayList<String>();
                collect(dialog.getWindow().getDecorView(), dialogTexts);
                text.append("   [dialog] ").append(join(dialogTexts)).append('\n');
            }
        }
        if (!text.toString().equals(lastPrinted)) {
            out.print(text);
            lastPrinted = text.toString();
        }
    }

    private static String join(List<String> texts) {
        final StringBuilder joined = new StringBuilder();
        for (String text : texts) {
            joined.append(joined.length() == 0 ? "" : " | ").append(text);
        }
        return joined.toString();
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            final CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        } else if (view instanceof AdapterView && ((AdapterView<?>) view).getChildCount() == 0
                && ((AdapterView<?>) view).getAdapter() != null) {
            final AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                texts.add(String.valueOf(list.getAdapter().getItem(i)));
            }
        } else if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * Does what the user asks: "back", "type:TEXT" (types into the focused, else the first, text
     * field, in a dialog first), "next" (on to the next text field, if there is one), or a tap on
     * the text shown (in a dialog first, else in the screen's options menu).
     */
    public void input(String step) {
        out.println(">> " + step);
        lastPrinted = "";
        final Activity top = top();
        if (top == null) {
            return;
        }
        if ("back".equalsIgnoreCase(step)) {
            top.onBackPressed();
        } else if (step.startsWith("type:")) {
            final EditText field = field(dialog() != null ? dialog().getWindow().getDecorView() : top.getWindow().getDecorView());
            if (field == null) {
                out.println("!! no text field");
            } else {
                field.requestFocus();
                field.setText(step.substring("type:".length()));
                field.setSelection(field.length());
            }
        } else if ("next".equalsIgnoreCase(step) && nextField(top) != null) {
            nextField(top).requestFocus();
        } else if (!tap(dialog() != null ? dialog().getWindow().getDecorView() : null, step)
                && !tap(top.getWindow().getDecorView(), step) && !tapMenu(top, step)) {
            out.println("!! nothing shows \"" + step + "\"");
        }
        settle();
    }

    /** The text field after the focused one, else null. */
    private EditText nextField(Activity top) {
        final View root = dialog() != null ? dialog().getWindow().getDecorView() : top.getWindow().getDecorView();
        final List<EditText> fields = new ArrayList<EditText>();
        fields(root, fields);
        final int next = fields.indexOf(root.findFocus()) + 1;
        return next > 0 && next < fields.size() ? fields.get(next) : null;
    }

    private static boolean tap(View root, String text) {
        final View view = root == null ? null : find(root, text);
        if (view == null) {
            return root != null && tapEntry(root, text);
        }
        for (View child = view; child.getParent() instanceof View; child = (View) child.getParent()) {
            if (child.getParent() instanceof AdapterView) {
                // a row with a check box of its own (that answers taps itself) is ticked there
                final CheckBox box = child instanceof ViewGroup ? checkBox((ViewGroup) child) : null;
                if (box != null) {
                    return box.performClick();
                }
                final AdapterView<?> list = (AdapterView<?>) child.getParent();
                final int position = list.getPositionForView(child);
                return list.performItemClick(child, position, list.getItemIdAtPosition(position));
            }
        }
        for (View target = view; target != null; target = target.getParent() instanceof View ? (View) target.getParent() : null) {
            if (target.isClickable()) {
                target.performClick(); // a check box has no click listener: its click answers false
                return true;
            }
        }
        return false;
    }

    /** The clickable check box in the row, else null. */
    private static CheckBox checkBox(ViewGroup row) {
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i) instanceof CheckBox && row.getChildAt(i).isClickable() && row.getChildAt(i).getVisibility() == View.VISIBLE) {
                return (CheckBox) row.getChildAt(i);
            }
        }
        return null;
    }

    /** The screen's options menu (its activity's and fragments' entries) as it would open now. */
    private static Menu menu(Activity activity) {
        final Menu menu = new RoboMenu(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        return menu;
    }

    /** Taps the entry of the screen's options menu that shows the text. */
    private static boolean tapMenu(Activity activity, String text) {
        final Menu menu = menu(activity);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible() && text.equalsIgnoreCase(String.valueOf(menu.getItem(i).getTitle()))) {
                return activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(i));
            }
        }
        return false;
    }

    /** Taps a list entry that is scrolled out of sight, found by its text. */
    private static boolean tapEntry(View view, String text) {
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            final AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (text.equalsIgnoreCase(String.valueOf(list.getAdapter().getItem(i)).trim())) {
                    return list.performItemClick(list.getAdapter().getView(i, null, (ViewGroup) list), i, list.getItemIdAtPosition(i));
                }
            }
        } else if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tapEntry(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The focused text field under the root, else the first one shown. */
    private static EditText field(View root) {
        return root.findFocus() instanceof EditText ? (EditText) root.findFocus() : firstField(root);
    }

    /** The text fields shown under the view, in order. */
    private static void fields(View view, List<EditText> fields) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText && view.isEnabled()) {
            fields.add((EditText) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            fields(((ViewGroup) view).getChildAt(i), fields);
        }
    }

    private static EditText firstField(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof EditText && view.isEnabled()) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            final EditText found = firstField(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && !(view instanceof EditText) && text.equalsIgnoreCase(String.valueOf(((TextView) view).getText()).trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                final View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
