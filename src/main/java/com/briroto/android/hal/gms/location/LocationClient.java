/*
 * Abstract location client that version-specific clients extend, covering location updates, the
 * last fix and geofences. Geofence results come back through the gms7 result listeners.
 * GeofencingEvent is the view of a geofence intent; the gms6 implementation always reports an
 * error.
 */
package com.briroto.android.hal.gms.location;

import android.app.PendingIntent;
import android.location.Location;

import com.briroto.android.hal.gms.gms7.location.OnAddGeofencesResultListener;
import com.briroto.android.hal.gms.gms7.location.OnRemoveGeofencesResultListener;

import java.util.List;

public abstract class LocationClient
{
    public abstract void connect();
    public abstract void disconnect();
    public abstract void requestLocationUpdates(LocationRequest request, LocationListener listener);
    public abstract void removeLocationUpdates(LocationListener listener);
    /**
     * Implementations may return null; the gms6 client always does.
     */
    public abstract Location getLastLocation();
    public abstract void addGeofences(List<Geofence> geofences, PendingIntent pendingIntent, OnAddGeofencesResultListener listener);
    public abstract void removeGeofences(List<String> requestIds, OnRemoveGeofencesResultListener listener);
    /**
     * Overloads the removal by request IDs, removing by the pending intent used when the geofences
     * were added.
     */
    public abstract void removeGeofences(PendingIntent pendingIntent, OnRemoveGeofencesResultListener listener);

    ///  A geofence transition that Play Services reported.
    public interface GeofencingEvent
    {
        boolean hasError();

        int getGeofenceTransition();

        List<Geofence> getTriggeringGeofences();
    }
}
