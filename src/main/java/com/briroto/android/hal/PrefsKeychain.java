/*
 * Stores named string values in one private SharedPreferences file; the global flag is ignored,
 * save and remove always report true, and load returns null for a missing name.
 */
package com.briroto.android.hal;

import android.content.Context;
import android.content.SharedPreferences;

final class PrefsKeychain implements GKeychain {
    public final boolean save(String name, String value, boolean global) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString(name, value);
        // commit writes synchronously, so save blocks its caller until the value is stored.
        editor.commit();
        return true;
    }

    public final String load(String name, boolean global) {
        return this.prefs.getString(name, null);
    }

    public final boolean remove(String name, boolean global) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.remove(name);
        editor.commit();
        return true;
    }

    public PrefsKeychain(Context context) {
        this.prefs = context.getSharedPreferences("com.briroto.android.v2.keychain", Context.MODE_PRIVATE);
    }

    private SharedPreferences prefs;
}
