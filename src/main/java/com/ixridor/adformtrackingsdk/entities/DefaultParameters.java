/*
 * Collects fixed facts about the host app and its advertising id into one object. init fills every
 * field except urlSchemes from a Context and the given id, and the getters and toJsonArray read
 * them afterwards. Nothing is set until init runs with a non-null context.
 */
package com.ixridor.adformtrackingsdk.entities;

import android.content.Context;

import com.ixridor.adformtrackingsdk.utils.AppUtils;

import java.util.Arrays;
import java.util.Date;

import org.json.JSONArray;

public final class DefaultParameters
{
    protected String advertisingId;
    protected boolean advertisingIdEnabled;
    protected String sdk;
    protected String applicationPackageName;
    protected boolean applicationTrackingEnabled;
    protected String[] urlSchemes;
    protected String bundleVersion;
    protected int bundleShortVersion;
    protected String attributionId;
    protected long created;
    protected String ui;

    public final void init(Context context, String advertisingId)
    {
        // With a null context init returns at once, and the fields keep their Java defaults (null,
        // false, 0).
        if (context == null) {
            return;
        }
        sdk = "android";
        applicationTrackingEnabled = true;
        attributionId = AppUtils.getAttributionId(context);
        // Creation time in milliseconds since the epoch.
        created = new Date().getTime();
        // The label is "unknown" when the application context itself is passed. Otherwise it is
        // the simple class name of the given context, such as an activity's class name.
        ui = context == null ? "null" : context == context.getApplicationContext() ? "unknown" : context.getClass().getSimpleName();
        this.advertisingId = advertisingId;
        // True for any non-null id, including an empty string.
        advertisingIdEnabled = (advertisingId != null);
        applicationPackageName = context.getApplicationContext().getPackageName();
        bundleVersion = AppUtils.getBundleVersion(context);
        bundleShortVersion = AppUtils.getBundleShortVersion(context);
    }

    public final JSONArray toJsonArray() {
        // Four values at fixed positions: the marker "a1", the package name, the short version as
        // a number, then the version string. Reordering them shifts the index of each value.
        return new JSONArray().put("a1").put(applicationPackageName).put(bundleShortVersion).put(bundleVersion);
    }

    public final String toString() {
        return "DefaultParameters{, advertisingIdEnabled=" + advertisingIdEnabled + ", sdk='" + sdk + '\'' + ", applicationPackageName='" + applicationPackageName + '\'' + ", applicationTrackingEnabled=" + applicationTrackingEnabled + ", urlSchemes=" + Arrays.toString(urlSchemes) + ", bundleVersion='" + bundleVersion + '\'' + ", bundleShortVersion='" + bundleShortVersion + '\'' + ", attributionId='" + attributionId + '\'' + ", created=" + created + ", ui='" + ui + '\'' + '}';
    }

    public final String getAdvertisingId() {
        return advertisingId;
    }

    public final boolean isAdvertisingIdEnabled() {
        return advertisingIdEnabled;
    }

    public final String getSdk() {
        return sdk;
    }

    public final String getApplicationPackageName() {
        return applicationPackageName;
    }

    public final boolean isApplicationTrackingEnabled() {
        return applicationTrackingEnabled;
    }

    public final String getBundleVersion() {
        return bundleVersion;
    }

    public final int getBundleShortVersion() {
        return bundleShortVersion;
    }

    public final String getAttributionId() {
        return attributionId;
    }
}
