/*
 * Token entry screen. OK trims the input: an empty result returns RESULT_CANCELED and leaves any
 * stored token alone. Otherwise the token is saved under "foursquare.oauth.token" in the default
 * SharedPreferences and the screen returns RESULT_OK. Both paths finish the activity.
 */
package com.rentatec.navigator_select.hmi.foursquare;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.NavigatorBaseActivity;

/**
 * Signs in to Foursquare with the user's access token, which the API calls then send
 * ("foursquare.oauth.token").
 */
public class SocialLoginActivity extends NavigatorBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screens_input);
        setToolbarTitle(R.string.title_foursquare);
        ((TextView) findViewById(R.id.message)).setText(R.string.foursquare_token);
        final EditText input = (EditText) findViewById(R.id.input);
        Button button = (Button) findViewById(R.id.button);
        button.setText(R.string.TXT_BTN_OK);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes whitespace-only input count as empty and drops spaces around a
                // pasted token.
                String token = input.getText().toString().trim();
                if (TextUtils.isEmpty(token)) {
                    // A token saved earlier stays in place on this path.
                    setResult(RESULT_CANCELED);
                } else {
                    PreferenceManager.getDefaultSharedPreferences(SocialLoginActivity.this).edit()
                            .putString("foursquare.oauth.token", token).apply();
                    setResult(RESULT_OK);
                }
                finish();
            }
        });
    }
}
