/*
 * Checks that the tracking SDK posts each queued track point through a page loaded into a WebView
 * and removes the point only after that page reports a clean load. startedTrackingPage points the
 * tracking URL at a local address, starts tracking, and runs the main looper. It then reads the
 * private WebView through the chain tracker, pointService, loader, webView. The tests play the
 * page's script by calling the registered AdformNativeJs object, run the looper again, and read
 * the head of EventStorage.
 */
package com.ixridor.adformtrackingsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.ixridor.adformtrackingsdk.database.EventStorage;
import com.ixridor.adformtrackingsdk.web.AdWebLoader;
import com.rentatec.navigator_select.AppRunner;
import com.rentatec.navigator_select.hmi.NaviApp;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdformTrackingSdkTest {

    /**
     * A Class argument reads a static field of that class (get with null). Any other object reads
     * an instance field declared on its runtime class; inherited fields are not searched.
     */
    private static Object field(Object owner, String name) throws Exception {
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner instanceof Class ? null : owner);
    }

    /**
     * Starts tracking with track point 1. The tracker's page goes into the returned web view;
     * Robolectric's loads nothing and runs no script.
     */
    private static WebView startedTrackingPage(Context context) throws Exception {
        // commit is synchronous, so the URL is stored before tracking starts.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("adform_tracking_url", "http://127.0.0.1:9/trackpoint/").commit();
        AdformTrackingSdk.setAppName("Navigator");
        AdformTrackingSdk.startTracking(context, 1);
        AdformTrackingSdk.start(context);
        // Runs the posted work so the page has been loaded into the WebView before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Object loader = field(field(field(AdformTrackingSdk.class, "tracker"), "pointService"), "loader");
        return (WebView) field(loader, "webView");
    }

    @After
    public void tearDown() {
        // Clears the static tracker and the shared track-point list, so each test starts with an
        // empty queue.
        AppRunner.reset((NaviApp) RuntimeEnvironment.getApplication());
    }

    @Test
    public void theInstallPointGoesToTheTrackPointPageAndLeavesTheQueueOnceItHasLoaded() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WebView webView = startedTrackingPage(context);
        String page = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        // The page posts track point 1 under the app name set above, followed by "|Download".
        assertTrue(page, page.contains("adf.post(1,\"Navigator|Download\", adfJson);"));
        assertTrue(page, page.contains("\"event\": \"MOBILE_APP_INSTALL\""));
        assertTrue(page, page.contains("src=\"http://127.0.0.1:9/trackpoint/\""));

        // the page's onload reports to the app, as its script does on a device
        ((AdWebLoader) shadowOf(webView).getJavascriptInterface("AdformNativeJs")).contentLoaded(page);
        shadowOf(Looper.getMainLooper()).idle();
        // peekTrackPoint reads without removing, so START at the head shows the download point
        // left the queue after the load.
        assertEquals(TrackPoint.PointType.START, new EventStorage(context).peekTrackPoint().getType());
        // The next page is then built for the start point.
        page = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("\"event\": \"MOBILE_APP_START\""));
    }

    @Test
    public void aScriptErrorOnTheTrackPointPageKeepsThePointInTheQueue() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WebView webView = startedTrackingPage(context);
        // the page's onerror, then its onload, as its script does when the tracking script fails
        String page = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        AdWebLoader js = (AdWebLoader) shadowOf(webView).getJavascriptInterface("AdformNativeJs");
        // onerror comes before onload, matching the script's order on a failure; the point stays
        // queued.
        js.gotError();
        js.contentLoaded(page);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TrackPoint.PointType.DOWNLOAD, new EventStorage(context).peekTrackPoint().getType());
    }
}
