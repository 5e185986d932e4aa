package com.briroto.android.hal.gms.gms6.location;

import android.app.PendingIntent;
import android.content.Context;

import com.briroto.android.hal.gms.common.GooglePlayServicesClient$ConnectionCallbacks;
import com.briroto.android.hal.gms.common.GooglePlayServicesClient$OnConnectionFailedListener;

///  The activity recognition client of version 6 of the Play Services library. This SDK build
///  drives only the version 7 API, so it is not supported and reports its connection as failed.
public class ActivityRecognitionClient extends com.briroto.android.hal.gms.location.ActivityRecognitionClient
{
    private final GooglePlayServicesClient$OnConnectionFailedListener m_listener;

    public ActivityRecognitionClient(Context context, GooglePlayServicesClient$ConnectionCallbacks callbacks, GooglePlayServicesClient$OnConnectionFailedListener listener)
    {
        m_listener = listener;
    }

    public static boolean isSupported(Context context)
    {
        return false;
    }

    @Override
    public void connect()
    {
        m_listener.onConnectionFailed(null);
    }

    @Override
    public void disconnect()
    {
    }

    @Override
    public void requestActivityUpdates(long detectionIntervalMillis, PendingIntent callbackIntent)
    {
    }

    @Override
    public void removeActivityUpdates(PendingIntent callbackIntent)
    {
    }
}
