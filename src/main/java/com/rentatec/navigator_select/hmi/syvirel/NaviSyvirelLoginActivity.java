/*
 * Logs in to the carpool SDK with an e-mail and password typed into the form. The SDK's login name
 * carries the configured carpool server in front of the e-mail, joined by "#$#". bindViews strips
 * that prefix from the SDK's default name to prefill the e-mail field. The login button stays
 * disabled until a success, failure or logout callback arrives. Success sets RESULT_OK and closes
 * the screen.
 */
package com.rentatec.navigator_select.hmi.syvirel;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.NaviApp;

import org.syvirel.base.data.SyvirelUserProfile;
import org.syvirel.sdk.activity.SyvirelBaseLoginActivity;

/**
 * Logs in to the carpool service with e-mail and password, or opens the registration; RESULT_OK
 * once logged in.
 */
public class NaviSyvirelLoginActivity extends SyvirelBaseLoginActivity {

    private EditText username;
    private EditText password;
    private TextView message;
    private Button button;

    /**
     * The login name as the SDK takes it: the carpool server of the settings before the e-mail,
     * null when no e-mail is given.
     */
    static String loginName(Context context, String email) {
        // With server "s" and e-mail "a@b" this gives "s#$#a@b"; an empty e-mail gives null. A
        // null e-mail would throw, because isEmpty is called on it.
        return email.isEmpty() ? null : ((NaviApp) context.getApplicationContext()).getSyvirelServer() + "#$#" + email;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.screens_login;
    }

    @Override
    protected void bindViews() {
        setTitle(R.string.syvirel_sdk_login_title);
        username = (EditText) findViewById(R.id.input);
        password = (EditText) findViewById(R.id.password);
        message = (TextView) findViewById(R.id.message);
        button = (Button) findViewById(R.id.button);
        // The greedy ".*" removes everything up to the last "#$#", so "s#$#a@b" is shown as "a@b",
        // and a name without the separator is shown unchanged.
        username.setText(getDefaultUsername().replaceFirst("^.*#\\$#", ""));
    }

    @Override
    protected void bindActions() {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled against repeated taps while a login is running; both failure callbacks
                // enable it again.
                button.setEnabled(false);
                message.setText(R.string.TXT_PLEASE_WAIT);
                String secret = password.getText().toString();
                // The e-mail is trimmed but the password is not, and an empty password is passed
                // as null.
                performLogin(loginName(NaviSyvirelLoginActivity.this, username.getText().toString().trim()), secret.isEmpty() ? null : secret);
            }
        });
        findViewById(R.id.button_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NaviSyvirelLoginActivity.this, NaviSyvirelRegisterActivity.class));
            }
        });
    }

    @Override
    public void userLoggedIn(SyvirelUserProfile userProfile) {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void userLoginFailed(Throwable t) {
        button.setEnabled(true);
        message.setText(R.string.syvirel_sdk_error_login_failed_title);
    }

    @Override
    public void userLoggedOut() {
        button.setEnabled(true);
        message.setText(R.string.syvirel_logged_out);
    }

    @Override
    public void refreshView() {
    }

    @Override
    public boolean isUserSpecificActivity() {
        return false;
    }
}
