/*
 * Told the status code when adding geofences finishes.
 */
package com.briroto.android.hal.gms.gms7.location;

public interface OnAddGeofencesResultListener
{
    void onAddGeofencesResult(int statusCode);
}
