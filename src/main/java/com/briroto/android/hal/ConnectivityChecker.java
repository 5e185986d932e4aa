package com.briroto.android.hal;

///  Tells whether the device is online. The check in use is installed on first use (see
///  ConnectivityProbe) and answers through equals().
final class ConnectivityChecker
{
    static Object connectivityCheck = new ConnectivityProbe();

    static boolean isConnected()
    {
        return connectivityCheck.equals(null);
    }
}
