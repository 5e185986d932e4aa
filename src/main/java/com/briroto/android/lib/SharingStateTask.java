/*
 * Runnable that, while the instance is started, updates history state for the current time, starts
 * or stops location based on isSharing, and applies the battery manager's keep-awake setting.
 */
package com.briroto.android.lib;

final class SharingStateTask implements Runnable
{
    public SharingStateTask(GBrirotoPrivate briroto)
    {
        m_briroto = briroto;
        // The location and history managers are fetched once here, while the battery manager is
        // fetched on each run.
        m_locationManager = (GLocationManagerPrivate)m_briroto.getLocationManager();
        m_historyManager = (GHistoryManagerPrivate)m_briroto.getHistoryManager();
    }

    public final void run()
    {
        if (m_briroto.isStarted())
        {
            long time = m_briroto.getTime();
            m_historyManager.updateState(time);
            boolean isActive = m_briroto.isSharing();
            m_locationManager.startStopLocation(isActive);
            GBatteryManagerPrivate batteryManager = (GBatteryManagerPrivate)m_briroto.getBatteryManager();
            batteryManager.setKeepAwake();
        }
    }

    private GBrirotoPrivate m_briroto;
    private GLocationManagerPrivate m_locationManager;
    private GHistoryManagerPrivate m_historyManager;
}
