package com.briroto.android.hal;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Provides WiFi connection info. Each provider registers its own BroadcastReceiver
 * to listen for WiFi state changes.
 */
final class WifiProvider implements GWifiProvider
{
    ///// GWifiProvider Interface Methods /////////////////////////////////////////////////////////////////////////////////////////////

    public final void start(GWifiListener listener)
    {
        // Save off the listener
        m_listener = listener;

        // Register the receiver
        m_receiver = new WifiStateReceiver(this);
        IntentFilter filter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        m_context.registerReceiver(m_receiver, filter);
    }

    public final void enablePulling(boolean supported, int timeout)
    {
        // No-op
    }

    public final void stop()
    {
        // Unregister the receiver
        m_context.unregisterReceiver(m_receiver);

        m_receiver = null;
        m_context = null;
        m_listener = null;
    }

    public final GWifiInfo getConnectionInfo()
    {
        // Get the manager
        WifiConnectionInfo result = null;
        try
        {
            // If everything is in place, get the connection info
            WifiManager manager = (WifiManager)m_context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = manager.getConnectionInfo();
            if (info != null)
            {
                // Capture the information
                result = fromWifiInfo(info);
            }
        }
        catch (Throwable ignore)
        {
        }

        // All done
        return result;
    }

    ///// Static Methods //////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Static helper for converting between an Android WifiInfo and a project interface.
     */
    public static WifiConnectionInfo fromWifiInfo(WifiInfo info)
    {
        return new WifiConnectionInfo(info.getSSID(), info.getBSSID());
    }

    ///// Internal Members ////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Broadcast receiver for Wifi events.
     */
    private WifiStateReceiver           m_receiver;

    /**
     * Listener passed into start call.
     */
    GWifiListener                       m_listener;

    /**
     * Context object passed to constructor.
     */
    private Context                     m_context;

    ///// Constructor /////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Creates a Wifi provider based on the specified context.
     */
    public WifiProvider(Context context)
    {
        m_context = context;
    }
}
