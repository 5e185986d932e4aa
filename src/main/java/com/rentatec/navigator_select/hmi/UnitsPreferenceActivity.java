/*
 * Settings page for the distance and temperature units, using the units preference XML and title.
 */
package com.rentatec.navigator_select.hmi;

import com.rentatec.navigator_select.R;

/**
 * The units of distances ("distance_unit") and temperatures ("temperature_unit").
 */
public class UnitsPreferenceActivity extends SettingsPageActivity {

    @Override
    protected int getPreferencesResource() {
        return R.xml.screens_units_preferences;
    }

    @Override
    protected int getTitleResource() {
        return R.string.title_units;
    }
}
