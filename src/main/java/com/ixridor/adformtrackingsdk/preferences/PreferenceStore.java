/*
 * Base for stores backed by one private SharedPreferences file whose name a subclass supplies.
 * Each put opens a new editor, writes one key and commits it before returning. The constructor
 * calls the subclass's loadSettings, so that method runs before any subclass field initializer or
 * constructor body.
 */
package com.ixridor.adformtrackingsdk.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class PreferenceStore
{
    private SharedPreferences.Editor editor;
    private Context context;

    public PreferenceStore(Context context) {
        if (context == null)
            throw new IllegalArgumentException("Context cannot be null");
        this.context = context;
        // This runs inside the base constructor, so a subclass field set in loadSettings keeps its
        // value only if the field is declared without an initializer, as SettingsStore's
        // lastVersion is.
        loadSettings();
    }

    private void openEditor() {
        editor = context.getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE).edit();
    }

    private void commitEditor() {
        // commit writes synchronously, and the editor is dropped so that each put starts with its
        // own editor.
        editor.commit();
        editor = null;
    }

    public final void putString(String key, String value) {
        openEditor();
        editor.putString(key, value);
        commitEditor();
    }

    public final void putInt(String key, int value) {
        openEditor();
        editor.putInt(key, value);
        commitEditor();
    }

    protected abstract void loadSettings();

    protected abstract String getPreferencesName();

    // A missing key is stored as -1; the second argument is not used.
    public final int getIntOrInit(String key, int defaultValue) {
        int value = -1;
        if (!context.getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE).contains(key)) {
            putInt(key, -1);
        } else {
            // The fallback -1 matches the value stored for a missing key.
            value = context.getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE).getInt(key, -1);
        }
        return value;
    }
}
