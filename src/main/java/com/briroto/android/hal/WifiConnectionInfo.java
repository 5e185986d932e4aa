/*
 * A snapshot of a Wi-Fi connection's SSID and BSSID. It has no setters and compares by value on
 * both fields.
 */
package com.briroto.android.hal;

import com.briroto.android.core.GCommon;

/**
 * An implementation of a WifiInfo interface that captures the Android WifiInfo
 * in an abstracted way for later use.
 */
final class WifiConnectionInfo implements GWifiInfo
{
    ///// GWifiInfo Interface Methods /////////////////////////////////////////////////////////////////////////////////////////////////

    public final String getSSID()
    {
        return m_ssid;
    }

    public final String getBSSID()
    {
        return m_bssid;
    }

    public final boolean isEqual(GCommon peer)
    {
        // The cast throws ClassCastException if peer is another GCommon type. A null peer passes
        // the cast and yields false.
        WifiConnectionInfo other = (WifiConnectionInfo)peer;
        return ((other != null) &&
                Helpers.safeEquals(m_ssid, other.m_ssid) &&
                Helpers.safeEquals(m_bssid, other.m_bssid));
    }

    ///// Fields //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    private String                      m_ssid;
    private String                      m_bssid;

    ///// Constructor /////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public WifiConnectionInfo(String ssid, String bssid)
    {
        m_ssid = ssid;
        m_bssid = bssid;
    }
}
