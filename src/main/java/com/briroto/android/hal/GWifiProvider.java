/*
 * Reports the current Wi-Fi connection and, between start and stop, sends connection changes to a
 * listener.
 */
package com.briroto.android.hal;

public interface GWifiProvider
{
    GWifiInfo getConnectionInfo();
    void enablePulling(boolean supported, int timeout);
    void start(GWifiListener listener);
    void stop();
}
