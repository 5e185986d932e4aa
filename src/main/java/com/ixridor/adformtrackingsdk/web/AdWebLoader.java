/*
 * Sends a track point to the tracking server by loading a generated page in a WebView and waiting
 * for the page's script to call back through a JavaScript bridge registered as AdformNativeJs.
 * load refreshes the default parameters, builds the page with bridge functions in its head and
 * posts the WebView load to the main thread. The page's onerror handler sets pageError through
 * gotError, and its onload handler calls contentLoaded, which reports the point to the Callback
 * only if no error was flagged. trackPoint, events and pageError are shared between load and the
 * bridge calls and describe only the most recent load.
 */
package com.ixridor.adformtrackingsdk.web;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;

import com.ixridor.adformtrackingsdk.TrackPoint;
import com.ixridor.adformtrackingsdk.exceptions.SdkException;
import com.ixridor.adformtrackingsdk.entities.DefaultParameters;
import com.ixridor.adformtrackingsdk.entities.FBEvent;

import java.util.ArrayList;

/** Uses generated html page in WebView to load trackpoint data. */
public final class AdWebLoader {

    private final DefaultParameters defaultParams;
    private TrackPoint trackPoint = null;
    private ArrayList<FBEvent> events;
    private String advertiserId;
    private Context context;
    private Handler mainHandler;
    private AdWebView webView;
    private Callback callback;
    /**
     * Volatile because the bridge methods are called by the WebView on a thread other than the one
     * that calls load.
     */
    private volatile boolean pageError = false;

    public AdWebLoader(Context context, Callback callback) {
        this.context = context;
        this.webView = new AdWebView(context);
        // The name must match the AdformNativeJs object used by the script in the extra head
        // markup.
        this.webView.addJavascriptInterface(this, "AdformNativeJs");
        // WebView calls must run on the main thread, so loads are posted through this handler.
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.defaultParams = new DefaultParameters();
        this.callback = callback;
        // Cookie syncing and acceptance let cookies set by the tracking server persist across
        // loads.
        CookieSyncManager.createInstance(context).startSync();
        CookieManager.getInstance().setAcceptCookie(true);
    }

    public final void load(TrackPoint trackPoint, ArrayList<FBEvent> events) {
        try {
            // setAdvertiserId must be called before load for its value to reach the default
            // parameters.
            defaultParams.init(context, advertiserId);
            this.trackPoint = trackPoint;
            this.events = events;
            // Cleared on each load so an error from an earlier page does not suppress this point's
            // callback.
            this.pageError = false;

            // The script address comes from the default shared preferences key
            // adform_tracking_url, falling back to a built-in address when unset.
            final String html = AdHtmlPageBuilder.create(trackPoint, defaultParams)
                .setTrackingUrl(PreferenceManager.getDefaultSharedPreferences(context)
                    .getString("adform_tracking_url", "https://track.adform.net/serving/scripts/trackpoint/"))
                .setExtraHead(
                    "<script type=\"text/javascript\">\n" +
                    "function finishedLoading() {\n" +
                    "   AdformNativeJs.contentLoaded(document.documentElement.outerHTML);\n" +
                    "};\n" +
                    "function nativePrint(call) {\n" +
                    "   AdformNativeJs.nativePrint(call);\n" +
                    "};\n" +
                    "function startApp(call) {\n" +
                    "   AdformNativeJs.startApp(call);\n" +
                    "};\n" +
                    "function gotError(){\n" +
                    "   AdformNativeJs.gotError(); };\n" +
                    "window.onload = function(){finishedLoading();};\n" +
                    "window.onerror = function(){gotError();};\n" +
                    "</script>\n")
                .setFbEvents(events)
                .buildHtml();

            mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    webView.loadDataWithBaseURL("file://Android", html, "text/html", "utf-8", null);
                }
            });
        } catch (SdkException e) {
            // On a build failure nothing is loaded and the callback is never called for this
            // point.
            Log.e("AdformTrackingSdk", e.getMessage());
        }
    }

    public final void setAdvertiserId(String advertiserId) {
        this.advertiserId = advertiserId;
    }

    /** Called by the page's script once the page and the tracking server's script have loaded. */
    @JavascriptInterface
    public final void contentLoaded(String html) {
        // Relies on onerror running before onload; an error after the load event does not withdraw
        // a callback already made.
        if (pageError) {
            Log.e("AdformTrackingSdk", "Script error on tracking page");
            return;
        }
        callback.onLoaded(trackPoint);
    }

    /** Called by the page's script when a script error occurs on the page. */
    @JavascriptInterface
    public final void gotError() {
        // Stays set until the next load resets it.
        pageError = true;
    }

    public interface Callback {
        /** The page of the point has loaded: the tracking server has the point. */
        void onLoaded(TrackPoint point);
    }
}
