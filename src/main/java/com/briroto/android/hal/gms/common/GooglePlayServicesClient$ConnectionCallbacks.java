package com.briroto.android.hal.gms.common;

import android.os.Bundle;

///  Told when a Play Services client connects or disconnects.
public interface GooglePlayServicesClient$ConnectionCallbacks
{
    void onConnected(Bundle connectionHint);

    void onDisconnected();
    void onNetworkLost();
}
