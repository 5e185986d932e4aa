package com.briroto.android.hal.gms.common;

///  Told when a Play Services client fails to connect.
public interface GooglePlayServicesClient$OnConnectionFailedListener
{
    void onConnectionFailed(ConnectionResult result);
}
