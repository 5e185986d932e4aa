package com.briroto.android.hal.gms.gms7.common;

///  Told the status code of a pending Play Services call.
public interface GoogleApiClient$OnStatusCallbackListener
{
    void onResult(int statusCode);
}
