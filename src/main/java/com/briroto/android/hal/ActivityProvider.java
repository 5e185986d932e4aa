package com.briroto.android.hal;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.briroto.android.hal.gms.common.ConnectionResult;
import com.briroto.android.hal.gms.common.GooglePlayServicesClient$ConnectionCallbacks;
import com.briroto.android.hal.gms.common.GooglePlayServicesClient$OnConnectionFailedListener;
import com.briroto.android.hal.gms.common.GooglePlayServicesUtil;
import com.briroto.android.hal.gms.common.Permission;
import com.briroto.android.hal.gms.location.ActivityRecognitionClient;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

final class ActivityProvider implements GActivityProvider, GooglePlayServicesClient$ConnectionCallbacks,
    GooglePlayServicesClient$OnConnectionFailedListener
{

    ///// Static Methods //////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Returns true if activity detection is supported by the context.
     */
    private static boolean checkSupport(Context context)
    {
        try
        {
            if ((GooglePlayServicesUtil.isSupported(context)) &&
                (GooglePlayServicesUtil.isVersionSupported(context, 4000000)) &&
                (GooglePlayServicesUtil.isActivityRecognitionSupported(context)) &&
                (ContextHolderImpl.hasPermission(context, Permission.ACTIVITY_RECOGNITION)))
            {
                return true;
            }
        }
        catch (Throwable ignore)
        {
        }

        return false;
    }

    ///// GActivityProvider Methods ///////////////////////////////////////////////////////////////////////////////////////////////////

    public boolean isSupported()
    {
        return m_supported;
    }

    public void registerUpdates(GActivityListener listener, long interval)
    {
        // Make sure there's not already a registration for this listener
        if ((m_supported) && (!m_listeners.contains(listener)))
        {
            // Add the listener
            ActivityListenerEntry entry = new ActivityListenerEntry(this);
            entry.m_interval = interval;
            m_listeners.put(listener, entry);

            // If this is the first one, connect the client
            if (1 == m_listeners.size())
            {
                m_client.connect();
                m_receiver = new ActivityResultReceiver(this);
                IntentFilter filter = new IntentFilter(m_action);
                m_context.registerReceiver(m_receiver, filter);
            }

            // If activity recog is already connected, request it now, otherwise the pending
            // intent will be set up when onConnected() is called.
            if (m_connected)
            {
                entry.m_pendingIntent = requestActivityUpdates(interval);
            }
        }
    }

    public void removeUpdates(GActivityListener listener)
    {
        // If we have support
        if (m_supported)
        {
            // See if this listener is in the list
            ActivityListenerEntry entry = m_listeners.get(listener);
            if (entry != null)
            {
                // Remove it
                m_listeners.remove(listener);

                // If this was the last connected listener, remove activity updates now
                // (all listeners share the same pending intent)
                if ((m_connected) && (entry.m_pendingIntent != null) && (0 == m_listeners.size()))
                {
                    m_client.removeActivityUpdates(entry.m_pendingIntent);
                }

                // If the registered count is zero, disconnect the client
                if (0 == m_listeners.size())
                {
                    m_client.disconnect();
                    m_connected = false;
                    m_context.unregisterReceiver(m_receiver);
                    m_receiver = null;
                }
            }
        }
    }

    ///// Internal Methods ////////////////////////////////////////////////////////////////////////////////////////////////////////////

    private PendingIntent requestActivityUpdates(long interval)
    {
        // Create the pending intent
        PendingIntent pendingIntent = PendingIntent.getBroadcast(m_context, 0, m_callbackIntent, 0);

        // Now request activity updates
        m_client.requestActivityUpdates(interval, pendingIntent);

        return pendingIntent;
    }

    ///// GooglePlayServicesClient_ConnectionCallbacks Interface Methods //////////////////////////////////////////////////////////////

    public void onConnected(Bundle connectionHint)
    {
        // Flag as connected
        m_connected = true;

        // Walk the listeners
        Set<Map.Entry<GActivityListener, ActivityListenerEntry>> set = m_listeners.entrySet();
        Iterator<Map.Entry<GActivityListener, ActivityListenerEntry>> iter = set.iterator();
        while (iter.hasNext())
        {
            // If there's no pending intent, request activity updates
            ActivityListenerEntry entry = iter.next().getValue();
            if (entry.m_pendingIntent == null)
            {
                entry.m_pendingIntent = requestActivityUpdates(entry.m_interval);
            }
        }
    }

    public void onDisconnected()
    {
        // Flag as disconnected
        m_connected = false;

        // Walk the listeners and clear out pending intents
        Set<Map.Entry<GActivityListener, ActivityListenerEntry>> set = m_listeners.entrySet();
        Iterator<Map.Entry<GActivityListener, ActivityListenerEntry>> iter = set.iterator();
        while (iter.hasNext())
        {
            ActivityListenerEntry entry = iter.next().getValue();
            entry.m_pendingIntent = null;
        }
    }

    public void onNetworkLost()
    {
        // Treat this like any other disconnect
        onDisconnected();
    }

    ///// GooglePlayServicesClient_OnConnectionFailedListener Interface Methods ///////////////////////////////////////////////////////

    public void onConnectionFailed(ConnectionResult result)
    {
    }

    ///// Fields //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Context object passed to constructor.
     */
    private Context                     m_context;

    /**
     * Indicates if activity recognition is supported.
     */
    private boolean                     m_supported;

    /**
     * Indicates whether or not the client has connected.
     */
    private boolean                     m_connected;

    /**
     * Activity recognition client.
     */
    private ActivityRecognitionClient   m_client;

    /**
     * Hash table of listeners with their corresponding registration details.
     */
    GHashtable<GActivityListener, ActivityListenerEntry>
                                        m_listeners;

    /**
     * Callback receiver for activity recognition events.
     */
    private ActivityResultReceiver      m_receiver;

    /**
     * Unique action name for identifying callback intent.
     */
    private String                      m_action;

    /**
     * Intent for receiving activity recognition updates.
     */
    private Intent                      m_callbackIntent;

    ///// Constructor /////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public ActivityProvider(Context context)
    {
        // Save off the context
        m_context = context;

        // Look for support
        m_supported = checkSupport(m_context);
        if (m_supported)
        {
            // Setup the client
            m_connected = false;
            m_client = GooglePlayServicesUtil.createActivityRecognitionClient(m_context, this, this);

            // Create the listener hash table
            m_listeners = new GHashtable<GActivityListener, ActivityListenerEntry>();

            // Create a reasonably unique action name
            m_action = "com.briroto.android.hal.activity.CHANGED_" + m_context.getPackageName() + '_' + hashCode();

            // Setup callback intent
            Intent intent = new Intent(m_action);
            intent.setPackage(m_context.getPackageName());
            m_callbackIntent = intent;
        }
    }
}
