/*
 * Skips straight past with RESULT_OK when the device is already registered. Otherwise it asks the
 * user to register now, which opens the e-mail input, or later. Both buttons also return
 * RESULT_OK, so the caller goes on either way.
 */
package com.rentatec.navigator_select.hmi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.prefs.AppPreferences;

/**
 * After an activation: invites the user to register the device, or goes on when it is already
 * registered.
 */
public class RegisterStartScreenActivity extends NavigatorBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishes before any layout is set, so a registered user never sees this screen.
        if (AppPreferences.isAlreadyRegistered(this)) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        setContentView(R.layout.screens_confirm);
        setToolbarTitle(R.string.TXT_USER_REGISTRATION);
        ((TextView) findViewById(R.id.message)).setText(R.string.TXT_PLEASE_REGISTER_DEVICE);
        Button register = (Button) findViewById(R.id.button);
        register.setText(R.string.TXT_BTN_REGISTER);
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RegisterStartScreenActivity.this, RegistrationInputActivity.class));
                // The input screen is only started, not awaited; the caller's result does not
                // depend on the registration's outcome.
                setResult(RESULT_OK);
                finish();
            }
        });
        Button later = (Button) findViewById(R.id.button_2);
        later.setText(R.string.TXT_BTN_LATER);
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Postponing also counts as OK, so the flow after activation goes on.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
