package com.rentatec.navigator_select.hmi.select;

import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.NaviApp;
import com.rentatec.navigator_select.hmi.NavigatorBaseActivity;
import com.rentatec.navigator_select.http.chromium.ChromiumRequest;
import com.rentatec.navigator_select.http.chromium.ChromiumResult;
import com.rentatec.navigator_select.http.chromium.ChromiumSession;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The newsletter sign-up that unlocks the bonus features: the user's e-mail address goes to the
 * content server ("newsletter_opt_in"); RESULT_OK once the server took it.
 */
public class MarketingInputActivity extends NavigatorBaseActivity implements View.OnClickListener {

    private EditText input;
    private TextView message;
    private Button button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screens_input);
        setToolbarTitle(R.string.TXT_ANDROID_SELECT_BONUS_TITLE);
        message = (TextView) findViewById(R.id.message);
        message.setText(R.string.marketing_email);
        input = (EditText) findViewById(R.id.input);
        button = (Button) findViewById(R.id.button);
        button.setText(R.string.TXT_BTN_OK);
        button.setOnClickListener(this);
        setResult(RESULT_CANCELED);
    }

    @Override
    public void onClick(View v) {
        final String email = input.getText().toString().trim();
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            message.setText(R.string.registration_email_invalid);
            return;
        }
        button.setEnabled(false);
        final NaviApp app = (NaviApp) getApplication();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ChromiumResult result = new ChromiumSession(new DefaultHttpClient(), app)
                        .post(new ChromiumRequest("newsletter_opt_in").addParam("email", email), null);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        button.setEnabled(true);
                        if (result.isOk()) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            message.setText(result.getHttpCode() == 200 ? R.string.registration_refused : R.string.TXT_ALERT_NO_NETWORK);
                        }
                    }
                });
            }
        }, "MarketingOptIn").start();
    }
}
