/*
 * Told the status code of a geofence removal; removal by pending intent also gets that intent.
 */
package com.briroto.android.hal.gms.gms7.location;

import android.app.PendingIntent;

public interface OnRemoveGeofencesResultListener
{
    void onRemoveGeofencesByRequestIdsResult(int statusCode);
    void onRemoveGeofencesByPendingIntentResult(int statusCode, android.app.PendingIntent pendingIntent);
}
