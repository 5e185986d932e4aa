/*
 * Told when an Android Service starts, together with its GBriroto, and when it stops.
 */
package com.briroto.android.ui;

import android.app.Service;

import com.briroto.android.api.GBriroto;

public interface GNotificationProvider
{
    void serviceStarted(Service service, GBriroto briroto);
    void serviceStopped();
}
