/*
 * Loads "url_param" in an embedded WebView and shows the address above it only when "display_url"
 * is true. A missing URL leaves the page blank.
 */
package com.rentatec.navigator_select.hmi;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.rentatec.navigator_select.R;

/**
 * Shows a web page inside the app ("url_param"); with "display_url" the address is shown above it.
 */
public class WebViewActivity extends NavigatorBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screens_web_view);
        String url = getIntent().getStringExtra("url_param");
        TextView address = (TextView) findViewById(R.id.text);
        address.setText(url);
        // The address is always set but stays hidden, without taking up space, unless the extra
        // asks for it.
        address.setVisibility(getIntent().getBooleanExtra("display_url", false) ? View.VISIBLE : View.GONE);
        WebView webView = (WebView) findViewById(R.id.web_view);
        // With a client set, links the user follows open in this WebView instead of being handed
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        // Without a URL there is nothing to load.
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
