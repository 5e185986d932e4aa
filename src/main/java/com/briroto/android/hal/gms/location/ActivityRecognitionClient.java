/*
 * Abstract activity recognition client with connect, disconnect and update calls;
 * gms6.location.ActivityRecognitionClient extends it.
 */
package com.briroto.android.hal.gms.location;

import android.app.PendingIntent;

public abstract class ActivityRecognitionClient
{
    public abstract void connect();
    public abstract void disconnect();
    public abstract void requestActivityUpdates(long detectionIntervalMillis, PendingIntent callbackIntent);
    public abstract void removeActivityUpdates(PendingIntent callbackIntent);
}
