/*
 * Details page for a Place read from the launching intent; it closes at once when the intent
 * carries none. The single button's role depends on the intent. For pick and select actions it
 * returns the place with RESULT_OK. Otherwise it offers a check-in that shows
 * FoursquareCheckinResultsFragment in R.id.fragment, unless bit ACTION_CHECKIN is set in
 * "disabledActions", in which case the button is hidden.
 */
package com.rentatec.navigator_select.hmi.foursquare;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.ActionChecks;
import com.rentatec.navigator_select.hmi.NavigatorBaseActivity;
import com.rentatec.navigator_select.hmi.foursquare.location.Place;

/**
 * A place's details (the place attached to the intent): name, address and phone. For the pick and
 * select actions it hands the place back; otherwise it checks in there (extra "disabledActions" 1
 * turns the check-in off).
 */
public class AdvancedLocationDetailsActivity extends NavigatorBaseActivity {

    /**
     * Bit tested against the "disabledActions" flags: values 1 or 3 hide the check-in, while 0 or
     * 2 keep it.
     */
    public static final int ACTION_CHECKIN = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screens_destination_overview);
        final Place place = Place.getFromIntent(getIntent());
        if (place == null) {
            finish();
            // finish() does not end onCreate, so the return stops the setup from reading a null
            // place.
            return;
        }
        setToolbarTitle(place.getName());
        ((TextView) findViewById(R.id.title)).setText(place.getName());
        String phone = place.getDisplayPhone();
        ((TextView) findViewById(R.id.text)).setText(place.getDisplayString(this) + (phone != null ? "\n" + phone : ""));
        Button button = (Button) findViewById(R.id.button);
        final String action = getIntent().getAction();
        // Pick and select win over "disabledActions": such an intent shows OK even when the
        // check-in bit is set.
        if (ActionChecks.isPickAction(action) || ActionChecks.isSelectAction(action)) {
            button.setText(R.string.TXT_BTN_OK);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent result = new Intent();
                    // The place goes back to the caller on a fresh intent, attached the same way
                    // getFromIntent reads it.
                    place.attachToIntent(result);
                    setResult(RESULT_OK, result);
                    finish();
                }
            });
        } else if ((getIntent().getIntExtra("disabledActions", 0) & ACTION_CHECKIN) == 0) {
            button.setText(R.string.foursquare_check_in);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FoursquareCheckinResultsFragment fragment = new FoursquareCheckinResultsFragment();
                    Bundle arguments = new Bundle();
                    // The place is handed over as a Parcelable argument under this key.
                    arguments.putParcelable("com.garmin.android.location.Place", place);
                    fragment.setArguments(arguments);
                    // No back stack entry is added, so Back leaves the activity instead of
                    // removing the results.
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment, fragment).commit();
                    // Disabling the button after the first tap stops a second results fragment
                    // from being started.
                    v.setEnabled(false);
                }
            });
        } else {
            button.setVisibility(View.GONE);
        }
    }
}
