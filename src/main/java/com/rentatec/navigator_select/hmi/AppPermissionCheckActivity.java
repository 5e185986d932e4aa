/*
 * Shows a waiting text, sends one request to the content server on a worker thread, and turns the
 * answer into this activity's result. onCreate builds the request and the worker thread posts it.
 * The answer goes back to the UI thread through onAnswer, which either finishes at once or reveals
 * the two hidden buttons for retry or give-up.
 */
package com.rentatec.navigator_select.hmi;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.http.chromium.ChromiumRequest;
import com.rentatec.navigator_select.http.chromium.ChromiumResult;
import com.rentatec.navigator_select.http.chromium.ChromiumSession;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Asks the content server whether the app may use what it asks for: with ACTION_ACTIVATE the code
 * in "SerialCode" ("serial_code"), with ACTION_CHROMIUM_DISCOVER_CONTENT the content bought
 * ("content_list"). Accepted ends with RESULT_OK, refused with RESULT_CANCELED; when the server
 * cannot be reached the user may retry (result 301) or give up.
 */
public class AppPermissionCheckActivity extends NavigatorBaseActivity {

    public static final String ACTION_ACTIVATE = "android.intent.action.rentatec.ACTION_ACTIVATE";
    public static final int RESULT_RETRY = 301;
    /** The user gave up after the server could not be reached. */
    public static final int RESULT_GIVEN_UP = RESULT_FIRST_USER;

    private TextView message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screens_confirm);
        setToolbarNavigationType(ToolbarNavigation.NONE);
        message = (TextView) findViewById(R.id.message);
        message.setText(R.string.TXT_PLEASE_WAIT);
        // Both buttons stay hidden until onAnswer finds that the server could not be reached.
        findViewById(R.id.button).setVisibility(View.GONE);
        findViewById(R.id.button_2).setVisibility(View.GONE);
        final ChromiumRequest request;
        if (ACTION_ACTIVATE.equals(getIntent().getAction())) {
            // Without a SerialCode extra, null is passed to addParam as the code.
            request = new ChromiumRequest("serial_code").addParam("code", getIntent().getStringExtra("SerialCode"));
        } else {
            request = new ChromiumRequest("content_list");
        }
        final NaviApp app = (NaviApp) getApplication();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The post blocks on the network, so it runs off the UI thread; the result is
                // handed back with runOnUiThread because only that thread may touch the views.
                final ChromiumResult result = new ChromiumSession(new DefaultHttpClient(), app).post(request, null);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onAnswer(result);
                    }
                });
            }
        }, "AppPermissionCheck").start();
    }

    private void onAnswer(ChromiumResult result) {
        // If the user pressed back while the request ran, the result set in onBackPressed stands
        // and nothing more is shown.
        if (isFinishing()) {
            return;
        }
        if (result.isOk()) {
            setResult(RESULT_OK);
            finish();
        } else if (result.getHttpCode() == 200) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            message.setText(R.string.TXT_ALERT_NO_NETWORK);
            Button retry = (Button) findViewById(R.id.button);
            retry.setText(R.string.TXT_BTN_AGAIN);
            retry.setVisibility(View.VISIBLE);
            retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(RESULT_RETRY);
                    finish();
                }
            });
            Button cancel = (Button) findViewById(R.id.button_2);
            cancel.setText(R.string.TXT_BTN_CANCEL);
            cancel.setVisibility(View.VISIBLE);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(RESULT_GIVEN_UP);
                    finish();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Back at any moment, also while still waiting, reports giving up (RESULT_FIRST_USER),
        // which the caller can tell apart from a refusal (RESULT_CANCELED).
        setResult(RESULT_GIVEN_UP);
        super.onBackPressed();
    }
}
