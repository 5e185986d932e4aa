/*
 * Privacy notice with up to two buttons. OK sets RESULT_ACCEPTED and finishes. When the extra
 * "show_foursquare_buttons" is true, a second button sets the same result, opens
 * SocialFragmentActivity and finishes; otherwise that button is hidden. Leaving by Back keeps the
 * default RESULT_CANCELED.
 */
package com.rentatec.navigator_select.hmi.foursquare;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.NavigatorBaseActivity;

/**
 * The Foursquare privacy notice. Accepting it ends with result -12, which turns the check-in on;
 * "show_foursquare_buttons" adds the way on to the venue search.
 */
public class FoursquarePrivacyActivity extends NavigatorBaseActivity {

    /**
     * Differs from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can tell acceptance apart
     * from the standard outcomes.
     */
    public static final int RESULT_ACCEPTED = -12;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screens_confirm);
        setToolbarTitle(R.string.title_foursquare);
        ((TextView) findViewById(R.id.message)).setText(R.string.TXT_FOURSQUARE_PRIVACY);
        Button accept = (Button) findViewById(R.id.button);
        accept.setText(R.string.TXT_BTN_OK);
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_ACCEPTED);
                finish();
            }
        });
        Button search = (Button) findViewById(R.id.button_2);
        if (getIntent().getBooleanExtra("show_foursquare_buttons", false)) {
            search.setText(R.string.title_foursquare);
            search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The result is set before the search opens, so the caller of this notice
                    // still learns of the acceptance.
                    setResult(RESULT_ACCEPTED);
                    startActivity(new android.content.Intent(FoursquarePrivacyActivity.this, SocialFragmentActivity.class));
                    finish();
                }
            });
        } else {
            search.setVisibility(View.GONE);
        }
    }
}
