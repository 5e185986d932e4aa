/*
 * Holds one listener's requested update interval and the pending intent used for its
 * activity-update request; the intent stays null until the client is connected.
 */
package com.briroto.android.hal;

import android.app.PendingIntent;

final class ActivityListenerEntry
{
    public long                         m_interval;
    public PendingIntent                m_pendingIntent;

    ActivityListenerEntry(ActivityProvider owner)
    {
        m_owner = owner;
    	m_interval = 0L;
    	m_pendingIntent = null;
    }

    final ActivityProvider              m_owner;
}
