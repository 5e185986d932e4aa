/*
 * Offers alias method names for a track point, each forwarding unchanged to the matching
 * TrackPoint method. So setDefaultApplicationName sanitizes like setAppName, and
 * getCustomParameters returns the same stored map, not a copy.
 */
package com.ixridor.adformtrackingsdk;

import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

@Deprecated
@SuppressWarnings("deprecation")
public class TrackingPoint extends TrackPoint implements Parcelable {

    @Deprecated
    public TrackingPoint(int trackingPixelId) {
        super(trackingPixelId);
    }

    @Deprecated
    public String getTrackingPixelId() {
        return getTrackPointId();
    }

    @Deprecated
    public void setDefaultApplicationName(String defaultApplicationName) {
        setAppName(defaultApplicationName);
    }

    @Deprecated
    public void setCustomParameters(HashMap<String, String> customParameters) {
        setParameters(customParameters);
    }

    @Deprecated
    public Map<String, String> getCustomParameters() {
        return getParameters();
    }

}
