/*
 * Configures a WebView for the tracking page: JavaScript is enabled, universal access from file
 * URLs is turned off, and a chrome client hands console messages on to the default handling.
 */
package com.ixridor.adformtrackingsdk.web;

import android.content.Context;
import android.os.Build;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** Initializes the web view used by AdWebLoader class */
public class AdWebView extends WebView {

    public AdWebView(Context context) {
        super(context);

        getSettings().setJavaScriptEnabled(true);
        // setAllowUniversalAccessFromFileURLs exists only from API 16 (Jelly Bean), hence the
        // version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        setWebChromeClient(new WebChromeClient() {
            @Override public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // The message is built but not logged
                new StringBuilder("WebChromeClient:JS:onConsoleMessage: ").append(consoleMessage);
                return super.onConsoleMessage(consoleMessage);
            }
        });
    }
}
