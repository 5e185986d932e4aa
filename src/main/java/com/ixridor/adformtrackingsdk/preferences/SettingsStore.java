/*
 * Singleton store for the last version number, kept in the SETTINGS_PREF_KEY preferences.
 * initialize must run with a Context before getInstance, which throws otherwise, and later
 * initialize calls keep the first instance.
 */
package com.ixridor.adformtrackingsdk.preferences;

import android.content.Context;

public final class SettingsStore extends PreferenceStore
{
    private static SettingsStore instance;
    private int lastVersion;

    private SettingsStore(Context context) {
        super(context);
    }

    public static void initialize(Context context) {
        if (instance == null)
            instance = new SettingsStore(context);
    }

    public static SettingsStore getInstance() {
        if (instance == null)
            throw new IllegalArgumentException("Please persistent storage before using it.");
        return instance;
    }

    protected final void loadSettings() {
        // On first run the key is created holding -1, so getLastVersion returns -1 until
        // setLastVersion is called.
        lastVersion = getIntOrInit("SETTINGS_LAST_VERSION", -1);
    }

    protected final String getPreferencesName() {
        return "SETTINGS_PREF_KEY";
    }

    public final int getLastVersion() {
        return lastVersion;
    }

    public final void setLastVersion(int version) {
        // The cached field and the stored value are updated together, so getLastVersion matches
        // what a new instance would load.
        lastVersion = version;
        putInt("SETTINGS_LAST_VERSION", version);
    }
}
