package com.rentatec.navigator_select.hmi.select;

import android.os.Bundle;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.RegistrationInputActivity;

/**
 * The newsletter sign-up that unlocks the bonus features: the user's e-mail address goes to the
 * content server ("newsletter_opt_in"); RESULT_OK once the server took it.
 */
public class MarketingInputActivity extends RegistrationInputActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.TXT_ANDROID_SELECT_BONUS_TITLE);
        message.setText(R.string.marketing_email);
        button.setText(R.string.TXT_BTN_OK);
        setResult(RESULT_CANCELED);
    }

    @Override
    protected String getCommand() {
        return "newsletter_opt_in";
    }

    @Override
    protected void onAccepted(String email) {
        setResult(RESULT_OK);
        finish();
    }
}
