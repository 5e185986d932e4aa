package com.rentatec.navigator_select.hmi.fcd;

import android.content.Context;
import android.content.SharedPreferences;

import com.rentatec.navigator_select.hmi.NaviApp;

/**
 * The user's choice about sending floating car data (anonymous positions): the consent and the
 * switch.
 */
public final class FcdManager
{
    /** Version of the consent text; a consent given to an older text counts as not given. */
    public static final int CONSENT_VERSION = 1;

    private final SharedPreferences prefs;

    public FcdManager(NaviApp app)
    {
        prefs = app.getSharedPreferences("install_preferences", Context.MODE_PRIVATE);
    }

    public int getVersion()
    {
        return CONSENT_VERSION;
    }

    public boolean isConsentGiven()
    {
        return prefs.getInt("fcd_consent_version", 0) >= CONSENT_VERSION;
    }

    /** Records the user's answer to the consent popup; a refusal also switches sending off. */
    public void setConsentGiven(boolean given)
    {
        prefs.edit().putInt("fcd_consent_version", given ? CONSENT_VERSION : 0).apply();
        if (!given)
        {
            setEnabled(false);
        }
    }

    public boolean isEnabled()
    {
        return prefs.getBoolean("fcd_enabled", true);
    }

    public void setEnabled(boolean enabled)
    {
        prefs.edit().putBoolean("fcd_enabled", enabled).apply();
    }
}
