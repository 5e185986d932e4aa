package com.rentatec.navigator_select.util;

import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.rentatec.navigator_select.hmi.NaviApp;
import com.rentatec.nk.iface.NK_ILocation;

/**
 * Keeps the location a navigation is started to as the last destination (preference
 * "last_destination", the serialized location in Base64), written in the background.
 */
public class LocationTask extends AsyncTask<Void, Void, Void> {

    private final NaviApp app;
    private final NK_ILocation location;

    public LocationTask(NaviApp app, NK_ILocation location) {
        this.app = app;
        this.location = location;
    }

    @Override
    protected Void doInBackground(Void... params) {
        byte[] bytes = app.serializeLocation(location);
        if (bytes != null) {
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putString("last_destination", Base64.encodeToString(bytes, Base64.NO_WRAP)).apply();
        }
        return null;
    }
}
