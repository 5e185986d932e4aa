/*
 * Stands in for the version 6 location client by failing to connect and doing nothing for any
 * location or geofence call. Its only state is the failure listener kept by the constructor, which
 * connect() uses. The nested GeofencingEvent reports every intent as an error with no geofences,
 * so no geofence result comes from this client.
 */
package com.briroto.android.hal.gms.gms6.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.briroto.android.hal.gms.common.GooglePlayServicesClient$ConnectionCallbacks;
import com.briroto.android.hal.gms.common.GooglePlayServicesClient$OnConnectionFailedListener;
import com.briroto.android.hal.gms.gms7.location.OnAddGeofencesResultListener;
import com.briroto.android.hal.gms.gms7.location.OnRemoveGeofencesResultListener;
import com.briroto.android.hal.gms.location.Geofence;
import com.briroto.android.hal.gms.location.LocationListener;
import com.briroto.android.hal.gms.location.LocationRequest;

import java.util.List;

///  The location client of version 6 of the Play Services library. This SDK build drives only
///  the version 7 API (see gms6.common.GooglePlayServicesClient), so no feature is supported and
///  the client reports its connection as failed.
public class LocationClient extends com.briroto.android.hal.gms.location.LocationClient
{
    /**
     * The one callback this client ever calls; the constructor stores it without a null check, so
     * a null listener makes connect() throw NullPointerException.
     */
    private final GooglePlayServicesClient$OnConnectionFailedListener m_listener;

    /**
     * The context and the connection callbacks are not stored, so onConnected is never called from
     * this class.
     */
    public LocationClient(Context context, GooglePlayServicesClient$ConnectionCallbacks callbacks, GooglePlayServicesClient$OnConnectionFailedListener listener)
    {
        m_listener = listener;
    }

    /**
     * Returns false for every context, so a caller can find out before connecting that geofencing
     * will not work.
     */
    public static boolean isGeofencingSupported(Context context)
    {
        return false;
    }

    /**
     * Returns false for every context, like isGeofencingSupported.
     */
    public static boolean isLocationSupported(Context context)
    {
        return false;
    }

    @Override
    public void connect()
    {
        // The failure is reported at once, on the caller's thread, with no result object, so the
        // listener must accept a null argument.
        m_listener.onConnectionFailed(null);
    }

    @Override
    public void disconnect()
    {
    }

    @Override
    public void requestLocationUpdates(LocationRequest request, LocationListener listener)
    {
    }

    @Override
    public void removeLocationUpdates(LocationListener listener)
    {
    }

    @Override
    public Location getLastLocation()
    {
        // Null means there is no last fix, so callers must check for it before reading
        // coordinates.
        return null;
    }

    /**
     * Does nothing, so the result listener passed in is never called.
     */
    @Override
    public void addGeofences(List<Geofence> geofences, PendingIntent pendingIntent, OnAddGeofencesResultListener listener)
    {
    }

    /**
     * Does nothing, and the result listener is never called.
     */
    @Override
    public void removeGeofences(List<String> requestIds, OnRemoveGeofencesResultListener listener)
    {
    }

    /**
     * Does nothing, and the result listener is never called.
     */
    @Override
    public void removeGeofences(PendingIntent pendingIntent, OnRemoveGeofencesResultListener listener)
    {
    }

    ///  No geofence event can come from this client.
    public static class GeofencingEvent implements com.briroto.android.hal.gms.location.LocationClient.GeofencingEvent
    {
        /**
         * The intent is not read, because the result does not depend on it.
         */
        public GeofencingEvent(Intent intent)
        {
        }

        public boolean hasError()
        {
            // Returns true for every intent, so callers should read no transition or geofences.
            return true;
        }

        public int getGeofenceTransition()
        {
            // Zero is returned because no transition is reported.
            return 0;
        }

        public List<Geofence> getTriggeringGeofences()
        {
            // Returns null rather than an empty list, so callers iterating the result must check
            // for null.
            return null;
        }
    }
}
