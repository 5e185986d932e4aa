/*
 * Receives connectivity broadcasts and calls the listener's handleConnected only when the action
 * is CONNECTIVITY_ACTION, the listener is active, the intent does not report no connectivity, and
 * ConnectivityChecker also reports a connection.
 */
package com.briroto.android.hal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * Simple wrapper around a BroadcastReceiver.
 * @see ConnectivityListener
 */
final class ConnectivityReceiver extends BroadcastReceiver
{
    // Constructor.
    ConnectivityReceiver(ConnectivityListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        try {
            String action = intent.getAction();
            // A null action or null listener throws here, and the catch below swallows it, so no
            // callback is made.
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION) && listener.active && !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false) && ConnectivityChecker.isConnected()) {
                listener.handleConnected();
            }
        } catch (Throwable t) {
        }
    }

    private final ConnectivityListener listener;
}
