/*
 * Static readers over the default SharedPreferences, each with a fallback: the HUD is off, the
 * mode NONE and the address empty until the settings screen writes them.
 */
package com.rentatec.navigator_select.hmi.hud;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The head-up display settings: whether the HUD is used ("hud_enabled"), how it is reached
 * ("hud_mode") and its network address ("hud_address", host:port).
 */
public final class HudPreferences {

    public enum HudMode {
        NONE, BLUETOOTH, WIFI
    }

    public static final String KEY_ENABLED = "hud_enabled";
    public static final String KEY_MODE = "hud_mode";
    public static final String KEY_ADDRESS = "hud_address";

    public static boolean isHudEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_ENABLED, false);
    }

    public static HudMode getHudMode(Context context) {
        // The stored text must match an enum name exactly, for example "WIFI".
        String mode = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_MODE, HudMode.NONE.name());
        try {
            return HudMode.valueOf(mode);
        } catch (IllegalArgumentException e) {
            return HudMode.NONE;
        }
    }

    public static String getAddress(Context context) {
        // An unset address comes back as an empty string, never null.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_ADDRESS, "");
    }
}
