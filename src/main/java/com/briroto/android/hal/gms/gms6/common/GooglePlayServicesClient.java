package com.briroto.android.hal.gms.gms6.common;

///  The client for version 6 of the Play Services library. This SDK build drives only the
///  version 7 API, so version 6 is never selected.
public class GooglePlayServicesClient extends com.briroto.android.hal.gms.common.GooglePlayServicesClient
{
    public static boolean init()
    {
        return false;
    }
}
