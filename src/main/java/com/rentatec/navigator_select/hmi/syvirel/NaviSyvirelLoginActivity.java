package com.rentatec.navigator_select.hmi.syvirel;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rentatec.navigator_select.R;

import org.syvirel.base.data.SyvirelUserProfile;
import org.syvirel.sdk.activity.SyvirelBaseLoginActivity;

/**
 * Logs in to the carpool service with e-mail and password; RESULT_OK once logged in.
 */
public class NaviSyvirelLoginActivity extends SyvirelBaseLoginActivity {

    private EditText username;
    private EditText password;
    private TextView message;
    private Button button;

    @Override
    protected int getLayoutId() {
        return R.layout.screens_login;
    }

    @Override
    protected void bindViews() {
        username = (EditText) findViewById(R.id.input);
        password = (EditText) findViewById(R.id.password);
        message = (TextView) findViewById(R.id.message);
        button = (Button) findViewById(R.id.button);
        username.setText(getDefaultUsername());
    }

    @Override
    protected void bindActions() {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                button.setEnabled(false);
                message.setText(R.string.TXT_PLEASE_WAIT);
                performLogin(username.getText().toString().trim(), password.getText().toString());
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
        message.setText(R.string.syvirel_login_failed);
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
