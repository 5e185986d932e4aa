package com.ixridor.adformtrackingsdk.services;

import android.content.Context;

import com.ixridor.adformtrackingsdk.preferences.SettingsStore;

/** Readies the SDK's persistent settings before tracking starts. */
public final class ServiceStarter {

    private ServiceStarter() {
    }

    public static void startService(Context context) {
        SettingsStore.initialize(context.getApplicationContext());
    }
}
