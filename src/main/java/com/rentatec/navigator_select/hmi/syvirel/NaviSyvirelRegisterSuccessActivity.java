/*
 * Reuses the generic confirm layout as a one-button welcome after registration: bindViews fills
 * the title, message and first button with registration texts and hides the second button, and the
 * first button only closes the screen.
 */
package com.rentatec.navigator_select.hmi.syvirel;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rentatec.navigator_select.R;

import org.syvirel.sdk.activity.SyvirelBaseRegisterSuccessActivity;

/**
 * Welcomes the newly registered user and asks them to confirm their e-mail address.
 */
public class NaviSyvirelRegisterSuccessActivity extends SyvirelBaseRegisterSuccessActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.screens_confirm;
    }

    @Override
    protected void bindViews() {
        setTitle(R.string.syvirel_sdk_registration_title);
        ((TextView) findViewById(R.id.title)).setText(R.string.syvirel_sdk_registration_success_title);
        ((TextView) findViewById(R.id.message)).setText(R.string.syvirel_sdk_registration_email_confirmation_popup);
        ((Button) findViewById(R.id.button)).setText(R.string.syvirel_sdk_registration_success_submit_btn_title);
        // The shared layout has a second button this screen does not use, and GONE removes it from
        // the layout rather than leaving blank space.
        findViewById(R.id.button_2).setVisibility(View.GONE);
    }

    @Override
    protected void bindActions() {
        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing returns to the screen beneath; the registration form finished itself
                // before starting this one, so it is not that form.
                finish();
            }
        });
    }

    @Override
    public void refreshView() {
    }

    @Override
    public boolean isUserSpecificActivity() {
        return false;
    }
}
