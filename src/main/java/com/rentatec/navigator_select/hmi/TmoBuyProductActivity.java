/*
 * Shows a wait message while a background thread posts "tmo_billing_buy" with the product key. If
 * the purchase succeeds it finishes with RESULT_BOUGHT. If it fails it opens the billing error
 * screen and, once that returns, finishes with RESULT_FAILED.
 */
package com.rentatec.navigator_select.hmi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.http.chromium.ChromiumRequest;
import com.rentatec.navigator_select.http.chromium.ChromiumResult;
import com.rentatec.navigator_select.http.chromium.ChromiumSession;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Buys the product "productKey" on the phone bill through the content server ("tmo_billing_buy").
 * Result 1 when the purchase went through, 3 when it was refused or failed (after the billing
 * error screen).
 */
public class TmoBuyProductActivity extends NavigatorBaseActivity {

    public static final int RESULT_BOUGHT = 1;
    public static final int RESULT_FAILED = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screens_confirm);
        // No up arrow, and the buttons are hidden below, so the screen waits for the server's
        // answer.
        setToolbarNavigationType(ToolbarNavigation.NONE);
        ((TextView) findViewById(R.id.message)).setText(R.string.TXT_PLEASE_WAIT);
        findViewById(R.id.button).setVisibility(android.view.View.GONE);
        findViewById(R.id.button_2).setVisibility(android.view.View.GONE);
        // Sent as the "product" parameter even when the extra is missing.
        final String productKey = getIntent().getStringExtra("productKey");
        final NaviApp app = (NaviApp) getApplication();
        // The request blocks, so it runs off the UI thread; the result is handled back on the UI
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ChromiumResult result = new ChromiumSession(new DefaultHttpClient(), app)
                        .post(new ChromiumRequest("tmo_billing_buy").addParam("product", productKey), null);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result.isOk()) {
                            setResult(RESULT_BOUGHT);
                            finish();
                        } else {
                            // This screen stays open under the error screen and finishes in
                            // onActivityResult.
                            startActivityForResult(new Intent(TmoBuyProductActivity.this, TmoBillingErrorActivity.class), 0);
                        }
                    }
                });
            }
        }, "TmoBuyProduct").start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The only activity started for a result is the error screen, so any return, whatever its
        // code, ends as a failure.
        setResult(RESULT_FAILED);
        finish();
    }
}
