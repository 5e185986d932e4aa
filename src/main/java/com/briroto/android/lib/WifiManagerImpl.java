package com.briroto.android.lib;

import com.briroto.android.hal.GHashtable;
import com.briroto.android.hal.GWifiInfo;
import com.briroto.android.hal.GWifiProvider;
import com.briroto.android.hal.HalFactory;
import com.briroto.android.hal.Helpers;

import java.util.Enumeration;

/**
 * Provides access to wifi state and changes.
 */
final class WifiManagerImpl implements GWifiManager
{
    /**
     * Briroto instance
     */
    private GBrirotoPrivate briroto;

    /**
     * Provider
     */
    private GWifiProvider provider;

    /**
     * Connected wifi information.
     */
    private GWifiInfo info;

    /**
     * Listeners.
     */
    private GHashtable<String, SessionHolder> listeners;

    /**
     * Default constructor.
     */
    public WifiManagerImpl()
    {
        // create listener list.
        listeners = new GHashtable<String, SessionHolder>();
    }

    @Override
    public final void add(SessionHolder holder)
    {
        // Holders are keyed by API key, and a second holder with the same key replaces the first.
        // connected() looks holders up by unquoted SSID, so only keys equal to an SSID are ever
        // attached.
        listeners.put(holder.getApiKey(), holder);
    }

    @Override
    public final void start(GBrirotoPrivate briroto)
    {
        // A non-null briroto marks the manager as started; connected() and disconnected() ignore
        // calls otherwise.
        this.briroto = briroto;

        // create our provider
        provider = HalFactory.createWifiProvider(this.briroto.getContextHolder().getContext(), this.briroto.getHandler());

        // register with it to notify us of changes.
        provider.start(Helpers.wrapThis(this));
    }

    @Override
    public final void stop()
    {
        // notify all our sessions that they are disconnecting.
        disconnectAll();

        // stop our provider
        provider.stop();
        // Sessions are reset before the provider stops.
        provider = null;

        // release reference to briroto
        briroto = null;
    }

    @Override
    public final void setActive(boolean active)
    {
        if (active)
        {
            // get current info.
            GWifiInfo current = provider.getConnectionInfo();
            // No connection info is handled as a disconnect.
            if (null != current)
            {
                // we're connected.
                connected(current);
            }
            else
            {
                // we're disconnected.
                disconnected(current);
            }
        }
    }

    @Override
    public final GWifiProvider getWifiProvider()
    {
        return provider;
    }

    @Override
    public final void connected(GWifiInfo p)
    {
        // if we haven't been started, we shouldn't do anything
        if (null != briroto)
        {
            // check the connection is valid
            if (null != p)
            {
                // get the connected network name.
                String ssid = p.getSSID();
                // An empty SSID is ignored entirely; sessions are not reset.
                if (!Helpers.isEmpty(ssid))
                {
                    // check if the ssid has changed
                    if (!p.isEqual(info))
                    {
                        // A repeat of the current network leaves sessions untouched, so they are
                        // not restarted.
                        Debug.log(3, "[WifiManager.connected] Connected to: " + ssid);

                        // ssid has changed so reconnect
                        // update the connection info.
                        info = p;

                        // notify all our sessions that they are disconnecting.
                        disconnectAll();

                        // strip quotes from SSID, otherwise the lookup would not match
                        ssid = ssid.replace("\"", "");

                        // get the session for this ssid name
                        SessionHolder session = listeners.get(ssid);
                        // Without a matching holder every session stays reset until the next
                        // network change.
                        if (null != session)
                        {
                            // this is a session we are interested in, kick it off.
                            session.attach(briroto);
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void disconnected(GWifiInfo p)
    {
        // if we haven't been started, we shouldn't do anything
        if (null != briroto)
        {
            // notify all our sessions that they are disconnecting.
            disconnectAll();

            // reset the information for the current network
            info = null;

            Debug.log(3, "[WifiManager.disconnected]");
        }
    }

    /**
     * Notify all our registered wifi listeners that we've disconnected from the
     * network.
     */
    private void disconnectAll()
    {
        // Every holder is reset, including ones that were never attached.
        Enumeration<String> listKeys = listeners.keys();
        while (listKeys.hasMoreElements())
        {
            // get the key.
            String key = listKeys.nextElement();
            // get entry.
            SessionHolder holder = listeners.get(key);
            // disconnect session for this entry.
            holder.reset();
        }
    }
}
