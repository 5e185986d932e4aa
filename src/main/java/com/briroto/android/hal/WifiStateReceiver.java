/*
 * Translates network-state broadcasts into connected and disconnected calls on the owning
 * WifiProvider's listener. WifiProvider.start registers this receiver and stop clears the
 * listener, so broadcasts that arrive with no listener are ignored. States other than connected
 * and disconnected, such as connecting, produce no call.
 */
package com.briroto.android.hal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Broadcast receiver for listening to Wifi events.
 */
final class WifiStateReceiver extends BroadcastReceiver
{
    @Override
    public final void onReceive(Context context, Intent intent)
    {
        try
        {
            if ((m_provider.m_listener != null) && (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())))
            {
                // If the network-info extra is missing, getState throws and the catch drops the
                // broadcast.
                NetworkInfo networkInfo = (NetworkInfo)intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                NetworkInfo.State state = networkInfo.getState();

                if (NetworkInfo.State.CONNECTED == state)
                {
                    WifiInfo wifiInfo = (WifiInfo)intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
                    // When the broadcast carries no Wi-Fi info, the current info is read from the
                    // WifiManager through the application context.
                    if (wifiInfo == null)
                    {
                        wifiInfo = ((WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
                    }
                    m_provider.m_listener.connected(WifiProvider.fromWifiInfo(wifiInfo));
                }
                else if (NetworkInfo.State.DISCONNECTED == state)
                {
                    // A disconnect passes null rather than connection info.
                    m_provider.m_listener.disconnected(null);
                }
            }
        }
        catch (Throwable ignore)
        {
        }
    }

    ///// Fields //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    final WifiProvider                  m_provider;

    ///// Constructor /////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Creates a new Wifi state receiver around a provider object.
     */
    WifiStateReceiver(WifiProvider provider)
    {
        m_provider = provider;
    }
}
