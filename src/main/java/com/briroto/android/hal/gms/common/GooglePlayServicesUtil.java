package com.briroto.android.hal.gms.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.briroto.android.hal.gms.gms7.location.ActivityRecognitionClient;
import com.briroto.android.hal.gms.gms7.location.LocationClient;
import com.briroto.android.hal.gms.location.ActivityRecognitionResult;
import com.briroto.android.hal.gms.location.DetectedActivity;
import com.briroto.android.hal.gms.location.Geofence;
import com.briroto.android.hal.gms.location.LocationRequest;

import java.lang.reflect.Method;

/**
 * Grab bag utility class used to query the status of Google Play Services on the device.
 */
public class GooglePlayServicesUtil
{
    /**
     * Returns true if Google Play Services is available on the device.
     */
    public static boolean isSupported(Context context)
    {
        return (isGooglePlayServicesAvailable(context) == 0);
    }

    /**
     * Returns true if activity recognition is supported.
     */
    public static boolean isActivityRecognitionSupported(Context context)
    {
        boolean supported = false;
        if (hasGms7)
        {
            supported = ActivityRecognitionClient.isSupported(context);
        }
        else if (hasGms6)
        {
            supported = com.briroto.android.hal.gms.gms6.location.ActivityRecognitionClient.isSupported(context);
        }
        return supported;
    }

    /**
     * Returns true if geofencing is supported.
     */
    public static boolean isGeofencingSupported(Context context)
    {
        boolean supported = false;
        if (hasGms7)
        {
            supported = LocationClient.isGeofencingSupported(context);
        }
        else if (hasGms6)
        {
            supported = com.briroto.android.hal.gms.gms6.location.LocationClient.isGeofencingSupported(context);
        }
        return supported;
    }

    /**
     * Returns true if fused location is supported.
     */
    public static boolean isLocationSupported(Context context)
    {
        boolean supported = false;
        if (hasGms7)
        {
            supported = LocationClient.isLocationSupported(context);
        }
        else if (hasGms6)
        {
            supported = com.briroto.android.hal.gms.gms6.location.LocationClient.isLocationSupported(context);
        }
        return supported;
    }

    /**
     * Returns true if version matches or exceeds provided version.
     */
    public static boolean isVersionSupported(Context context, int version)
    {
        boolean supported = false;

        try
        {
            // check actual version
            PackageInfo npackageInfo = context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            if (npackageInfo != null && npackageInfo.versionCode >= version)
            {
                // now also check to make sure we're using API version
                supported = (GOOGLE_PLAY_SERVICES_VERSION_CODE >= version);
            }
        }
        catch (Throwable ex)
        {

        }

        return supported;
    }

    /**
     * Checks if Google Play services is available.
     *
     * @param context The context to get package information from Google Play Services.
     * @return An integer status code indicating whether Google Play Services is available on the device, 0 on success
     * and 1 if the library could not be loaded or queried.
     */
    public static int isGooglePlayServicesAvailable(Context context)
    {
        try
        {
            if (gmsClass != null)
            {
                return (Integer)availabilityMethod.invoke(null, context);
            }
        }
        catch (Throwable ex)
        {

        }

        return 1;
    }

    /**
     * Loads Google Play Services via reflection and selects the matching client version.
     * Returns true if already initialized or if a supported version was found.
     */
    public static boolean init()
    {
        try
        {
            // only initialize once
            if (gmsClass != null)
            {
                return true;
            }

            // grab GMS util class & availability
            gmsClass = java.lang.Class.forName("com.google.android.gms.common.GooglePlayServicesUtil");

            // query availability method
            availabilityMethod = gmsClass.getMethod("isGooglePlayServicesAvailable", Context.class);

            if (gmsClass != null)
            {
                // initialize all features
                DetectedActivity.init();
                ActivityRecognitionResult.init();
                LocationRequest.init();
                Geofence.init();

                // prefer the version 7 client, fall back to version 6
                hasGms7 = com.briroto.android.hal.gms.gms7.common.GooglePlayServicesClient.init();
                if (!hasGms7)
                {
                    hasGms6 = com.briroto.android.hal.gms.gms6.common.GooglePlayServicesClient.init();
                }
            }

            // now read the API version so we know if we can ask for specific features
            GOOGLE_PLAY_SERVICES_VERSION_CODE = gmsClass.getDeclaredField("GOOGLE_PLAY_SERVICES_VERSION_CODE").getInt(gmsClass);
        }
        catch (Throwable ex)
        {

        }

        // return status
        return (hasGms7 || hasGms6);
    }

    /**
     * Creates the appropriate Google Play Services ActivityRecognitionClient version.
     */
    public static com.briroto.android.hal.gms.location.ActivityRecognitionClient createActivityRecognitionClient(
        Context context,
        GooglePlayServicesClient$ConnectionCallbacks connectionCallbacks,
        GooglePlayServicesClient$OnConnectionFailedListener onConnectionFailedListener)
    {
        com.briroto.android.hal.gms.location.ActivityRecognitionClient client = null;
        if (hasGms7)
        {
            client = new com.briroto.android.hal.gms.gms7.location.ActivityRecognitionClient(
                context,
                connectionCallbacks,
                onConnectionFailedListener);
        }
        else if (hasGms6)
        {
            client = new com.briroto.android.hal.gms.gms6.location.ActivityRecognitionClient(
                context,
                connectionCallbacks,
                onConnectionFailedListener);
        }

        return client;
    }

    /**
     * Creates the appropriate Google Play Services LocationClient version.
     */
    public static com.briroto.android.hal.gms.location.LocationClient createLocationClient(
        Context context,
        GooglePlayServicesClient$ConnectionCallbacks connectionCallbacks,
        GooglePlayServicesClient$OnConnectionFailedListener onConnectionFailedListener)
    {
        com.briroto.android.hal.gms.location.LocationClient client = null;
        if (hasGms7)
        {
            client = new com.briroto.android.hal.gms.gms7.location.LocationClient(
                context,
                connectionCallbacks,
                onConnectionFailedListener);
        }
        else if (hasGms6)
        {
            client = new com.briroto.android.hal.gms.gms6.location.LocationClient(
                context,
                connectionCallbacks,
                onConnectionFailedListener);
        }

        return client;
    }

    /**
     * Geofencing support
     */
    public static com.briroto.android.hal.gms.location.LocationClient.GeofencingEvent getGeofencingEventFromIntent(
        Context context, Intent intent)
    {
        com.briroto.android.hal.gms.location.LocationClient.GeofencingEvent event = null;
        if (hasGms7)
        {
            event = new com.briroto.android.hal.gms.gms7.location.LocationClient.GeofencingEvent(intent);
        }
        else if (hasGms6)
        {
            event = new com.briroto.android.hal.gms.gms6.location.LocationClient.GeofencingEvent(intent);
        }

        return event;
    }

    public static int GOOGLE_PLAY_SERVICES_VERSION_CODE = 0;

    private static Class<?> gmsClass = null;
    private static Method availabilityMethod = null;
    private static boolean hasGms7 = false;
    private static boolean hasGms6 = false;
}
