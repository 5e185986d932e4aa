/*
 * Takes an e-mail address, checks its form locally, and posts it with the command from getCommand
 * on a background thread. The reply comes back on the UI thread: success calls onAccepted, which
 * records the registration and finishes; failure leaves the screen open with a message. Subclasses
 * can override getCommand and onAccepted to reuse the flow for another command.
 */
package com.rentatec.navigator_select.hmi;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.prefs.AppPreferences;
import com.rentatec.navigator_select.http.chromium.ChromiumRequest;
import com.rentatec.navigator_select.http.chromium.ChromiumResult;
import com.rentatec.navigator_select.http.chromium.ChromiumSession;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Registers the device with the user's e-mail address at the content server
 * ("reg_onboard_android"); a registration the server takes is remembered.
 */
public class RegistrationInputActivity extends NavigatorBaseActivity implements View.OnClickListener {

    private EditText input;
    protected TextView message;
    protected Button button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screens_input);
        setToolbarTitle(R.string.TXT_USER_REGISTRATION);
        message = (TextView) findViewById(R.id.message);
        message.setText(R.string.registration_email);
        input = (EditText) findViewById(R.id.input);
        button = (Button) findViewById(R.id.button);
        button.setText(R.string.TXT_BTN_REGISTER);
        button.setOnClickListener(this);
    }

    /** The server command the address is sent with. */
    protected String getCommand() {
        // Also used as the name of the worker thread.
        return "reg_onboard_android";
    }

    /** The server took the address. */
    protected void onAccepted(String email) {
        // Marks the device as registered so the start screen skips itself from then on, and keeps
        // the address in the default preferences.
        AppPreferences.setAlreadyRegistered(this, true);
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("registration_email", email).apply();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        final String email = input.getText().toString().trim();
        // A malformed or empty address is rejected before any request is made, and the button
        // stays enabled.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            message.setText(R.string.registration_email_invalid);
            return;
        }
        // Disabled while the request runs so a second tap cannot send it twice. It is enabled
        // again in both outcomes.
        button.setEnabled(false);
        message.setText(R.string.TXT_PLEASE_WAIT);
        final NaviApp app = (NaviApp) getApplication();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A new session and HTTP client for each attempt; the call blocks this worker
                // thread until the server replies.
                final ChromiumResult result = new ChromiumSession(new DefaultHttpClient(), app)
                        .post(new ChromiumRequest(getCommand()).addParam("email", email), null);
                // The views and finish may only be used on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        button.setEnabled(true);
                        if (result.isOk()) {
                            onAccepted(email);
                        } else {
                            // An HTTP 200 reply that is not ok means the server refused the
                            // address. Any other code is shown as a network failure.
                            message.setText(result.getHttpCode() == 200 ? R.string.registration_refused : R.string.TXT_ALERT_NO_NETWORK);
                        }
                    }
                });
            }
        }, getCommand()).start();
    }
}
