package com.rentatec.navigator_select.hmi.hud;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.SettingsPageActivity;

/**
 * The head-up display settings: whether the HUD is used and how it is reached.
 */
public class HUDPreferenceActivity extends SettingsPageActivity {

    @Override
    protected int getPreferencesResource() {
        return R.xml.screens_hud_preferences;
    }

    @Override
    protected int getTitleResource() {
        return R.string.title_hud;
    }
}
