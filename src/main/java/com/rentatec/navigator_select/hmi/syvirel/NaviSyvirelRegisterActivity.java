/*
 * Collects the sign-up form into registration data, hands it to the base activity's registration,
 * and then reacts to the base's three outcome callbacks. A registration that also logged the user
 * in moves on to the success screen and closes this one; any other outcome is written into the
 * message line and the form stays open. The views are looked up in bindViews and the button is
 * wired in bindActions, so the fields are set before any click can read them.
 */
package com.rentatec.navigator_select.hmi.syvirel;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rentatec.navigator_select.R;

import org.syvirel.base.data.SyvirelUserProfile;
import org.syvirel.base.data.SyvirelUserRegistrationData;
import org.syvirel.common.exception.ApplicationException;
import org.syvirel.sdk.activity.SyvirelBaseRegisterActivity;

/**
 * Registers a new carpool user (first and last name, e-mail, password), who is then logged in and
 * welcomed.
 */
public class NaviSyvirelRegisterActivity extends SyvirelBaseRegisterActivity {

    private EditText firstname;
    private EditText lastname;
    private EditText email;
    private EditText password;
    private TextView message;

    @Override
    protected int getLayoutId() {
        return R.layout.syvirel_register;
    }

    @Override
    protected void bindViews() {
        setTitle(R.string.syvirel_sdk_registration_title);
        firstname = (EditText) findViewById(R.id.firstname);
        lastname = (EditText) findViewById(R.id.lastname);
        email = (EditText) findViewById(R.id.input);
        password = (EditText) findViewById(R.id.password);
        message = (TextView) findViewById(R.id.message);
    }

    @Override
    protected void bindActions() {
        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click while isExecuting() reports true is dropped, so repeated taps cannot
                // send a second registration while one is running.
                if (isExecuting()) {
                    return;
                }
                // The trimmed e-mail is turned into the login name by
                // NaviSyvirelLoginActivity.loginName, and the names are trimmed too, while the
                // password is kept exactly as typed, spaces included.
                SyvirelUserRegistrationData data = new SyvirelUserRegistrationData(
                        NaviSyvirelLoginActivity.loginName(NaviSyvirelRegisterActivity.this, email.getText().toString().trim()),
                        password.getText().toString(), firstname.getText().toString().trim(), lastname.getText().toString().trim());
                try {
                    performRegistration(data);
                    // The wait text is shown only if performRegistration returned without
                    // throwing; a thrown ApplicationException shows the 422 error text instead,
                    // and later results arrive through the callbacks below.
                    message.setText(R.string.TXT_PLEASE_WAIT);
                } catch (ApplicationException e) {
                    message.setText(R.string.syvirel_base_api_error_422);
                }
            }
        });
    }

    @Override
    public void userRegisteredAndLoggedIn(SyvirelUserProfile userProfile) {
        startActivity(new Intent(this, NaviSyvirelRegisterSuccessActivity.class));
        // finish removes the form from the back stack, so going back from the success screen does
        // not return to the filled-in registration.
        finish();
    }

    @Override
    public void userRegisteredAndNotLoggedIn(Throwable t) {
        // The account exists at this point but the login failed, so only the login-failed text is
        // shown and the screen stays open.
        message.setText(R.string.syvirel_sdk_error_login_failed_title);
    }

    @Override
    public void userRegistrationFailed(Throwable t) {
        // The controller turns the failure into the text shown, so each failure cause can read
        // differently.
        message.setText(getController().getUIErrorText(t));
    }

    @Override
    public void refreshView() {
    }

    @Override
    public boolean isUserSpecificActivity() {
        return false;
    }
}
