/*
 * Receives a new location fix through onLocationChanged.
 */
package com.briroto.android.hal.gms.location;

import android.location.Location;

public interface LocationListener
{
    void onLocationChanged(Location location);
}
