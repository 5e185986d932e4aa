package com.ixridor.adformtrackingsdk.services;

import android.content.Context;

import com.ixridor.adformtrackingsdk.TrackPoint;
import com.ixridor.adformtrackingsdk.preferences.SettingsStore;
import com.ixridor.adformtrackingsdk.utils.AppUtils;

/** Compares the app version with the one stored at the last start. */
public final class PointStorage {

    private final Context context;

    public PointStorage(Context context) {
        this.context = context;
    }

    /**
     * DOWNLOAD on the first start after install, UPDATE on the first start of a new version, null
     * otherwise. The current version is stored, so each is reported once.
     */
    public final TrackPoint.PointType getLastType() {
        SettingsStore settings = SettingsStore.getInstance();
        int version = AppUtils.getBundleShortVersion(context);
        int lastVersion = settings.getLastVersion();
        if (lastVersion == version) {
            return null;
        }
        settings.setLastVersion(version);
        return lastVersion == -1 ? TrackPoint.PointType.DOWNLOAD : TrackPoint.PointType.UPDATE;
    }
}
