package com.briroto.android.hal;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.briroto.android.core.GLocation;
import com.briroto.android.core.GLocationListener;
import com.briroto.android.core.GLocationProfile;
import com.briroto.android.core.GLocationProvider;
import com.briroto.android.hal.gms.common.ConnectionResult;
import com.briroto.android.hal.gms.common.GooglePlayServicesClient;
import com.briroto.android.hal.gms.common.GooglePlayServicesUtil;
import com.briroto.android.hal.gms.location.LocationClient;
import com.briroto.android.hal.gms.location.LocationRequest;

final class FuseLocationProvider
    implements
        GLocationProvider,
        com.briroto.android.hal.gms.common.GooglePlayServicesClient$ConnectionCallbacks,
        com.briroto.android.hal.gms.common.GooglePlayServicesClient$OnConnectionFailedListener,
        com.briroto.android.hal.gms.location.LocationListener
{
    public static boolean isAvailable(Context context)
    {
        boolean support = false;

        try
        {
            // legacy checks
            if (GooglePlayServicesUtil.isSupported(context))
            {
                // check version
                if (GooglePlayServicesUtil.isVersionSupported(context, 4000000))
                {
                    // make sure we support fused location
                    if (GooglePlayServicesUtil.isLocationSupported(context))
                    {
                        support = true;
                    }
                }
            }
        }
        catch (Throwable ex)
        {
        }

        return support;
    }

    public FuseLocationProvider(Context context)
    {
        // set context
        m_context = context;

        // set state
        m_gpsState = 1;
        m_connected = false;

        // set default profile
        applyProfile(LocationProvider.profileFor(3));
    }

    // GLocationProvider interface methods
    @Override public final void start()
    {
        // create client lazy if necessary
        if (m_client == null)
        {
            // based on version
            m_client = GooglePlayServicesUtil.createLocationClient(
                m_context, // context
                this,      // callbacks
                this       // connection failed
                );

            // connect client
            m_client.connect();
        }
    }

    @Override public final void stop()
    {
        // check client
        if (m_client != null)
        {
            // disconnect client & free
            m_client.disconnect();
            m_client = null;
            m_connected = false;
        }
    }

    @Override public final boolean isStarted()
    {
        return (m_client != null);
    }

    @Override public final GLocation getLastKnownLocation()
    {
        // protect against NPE
        GLocation location = null;

        if (m_client != null && m_connected)
        {
            // attempt to grab last known location
            Location lastLocation = m_client.getLastLocation();

            // make sure it's valid
            if (lastLocation != null)
            {
                // convert to abstract form
                location = LocationProvider.toGLocation(lastLocation);
            }
        }

        return location;
    }

    @Override public final void setLocationListener(GLocationListener listener)
    {
        // cache
        m_listener = listener;
    }

    @Override public final void applyProfile(GLocationProfile profile)
    {
        // check profile and substitute the default if necessary
        if (profile == null)
        {
            profile = LocationProvider.profileFor(3);
        }

        // we need to cache the request
        LocationRequest request = LocationRequest.create();
        request.setPriority(profile.getPriority());
        request.setInterval(profile.getFrequency());
        m_request = request;

        // if connected immediately re-request updates
        if (m_connected)
        {
            m_client.requestLocationUpdates(m_request,// request
                                            this      // callback
                                           );
        }
    }

    // Private methods
    private void setState(int state)
    {
        if (state != m_gpsState)
        {
            // cache
            m_gpsState = state;

            // forward to delegate
            if (m_listener != null)
            {
                m_listener.stateChanged(m_gpsState);
            }
        }
    }

    private boolean isLocationEnabled()
    {
        // version dependant check
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            try
            {
                // check
                return (Settings.Secure.getInt(m_context.getContentResolver(), Settings.Secure.LOCATION_MODE) != Settings.Secure.LOCATION_MODE_OFF);
            }
            catch (Settings.SettingNotFoundException e)
            {
                // fall back to the list of allowed providers
            }
        }

        // Android < 4.4 or failed to find the setting for >= 4.4
        String providers = Settings.Secure.getString(m_context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        return providers.contains(LocationManager.GPS_PROVIDER);
    }

    // LocationListener interface methods
    @Override public final void onLocationChanged(Location location)
    {
        // only forward when a listener is set
        if (m_listener != null)
        {
            // convert to abstract form
            GLocation local = LocationProvider.toGLocation(location);

            // set state forward
            setState(3);

            // immediately forward location data
            m_listener.locationChanged(local);
        }
    }

    // GooglePlayServicesClient.ConnectionCallbacks interface methods
    @Override public final void onConnected(Bundle data)
    {
        // set connection state
        m_connected = true;

        // make sure we request updates immediately upon connecting
        m_client.requestLocationUpdates(m_request,// request
                                        this      // callback
                                       );

        // check enabled state and forward if necessary
        if (!isLocationEnabled())
        {
            // device location is turned off by user in settings
            // we're not going to have anything coming back from
            // this since the system refuses to give us location
            // information if location is turned off in settings
            setState(2);
        }
    }

    @Override public final void onDisconnected()
    {
        m_connected = false;
    }

    // GooglePlayServicesClient.OnConnectionFailedListener interface methods
    @Override public final void onConnectionFailed(ConnectionResult result)
    {
        // for now nothing to do
    }

    @Override public final void onNetworkLost()
    {
        m_connected = false;
    }

    // Object methods
    @Override public final String toString()
    {
        return "com.briroto.android.hal.LocationProviderFuse";
    }

    private Context m_context;
    private GLocationListener m_listener;
    private LocationClient m_client;
    private LocationRequest m_request;
    private boolean m_connected;
    private int m_gpsState;
}
