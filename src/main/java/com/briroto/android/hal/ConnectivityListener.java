/*
 * Registers a receiver for the platform's connectivity broadcast from start until stop. When the
 * device reconnects and the SDK is started, it retries every queued job and flushes pending server
 * posts.
 */
package com.briroto.android.hal;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.briroto.android.lib.GBrirotoPrivate;

///  Retries the SDK's waiting server calls when the device comes back online.
final class ConnectivityListener
{
    boolean active;
    private Context _context;
    private GBrirotoPrivate _briroto;
    private ConnectivityReceiver _receiver;

    void start(Context context, GBrirotoPrivate briroto)
    {
        _context = context;
        _briroto = briroto;
        _receiver = new ConnectivityReceiver(this);
        _context.registerReceiver(_receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        active = true;
    }

    void stop()
    {
        active = false;
        // Unregistering only when a receiver exists lets stop run twice, or before start, without
        // the platform throwing for an unknown receiver.
        if (null != _receiver)
        {
            _context.unregisterReceiver(_receiver);
            _receiver = null;
        }
        _briroto = null;
    }

    void handleConnected()
    {
        if (null != _briroto && _briroto.isStarted())
        {
            _briroto.getJobQueue().retryAll(true);
            _briroto.getServerPost().doPost();
        }
    }
}
