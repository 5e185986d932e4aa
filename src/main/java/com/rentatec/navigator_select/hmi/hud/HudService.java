package com.rentatec.navigator_select.hmi.hud;

import android.content.Context;

import com.garmin.android.command.DeviceProvider;
import com.garmin.android.command.HardwareNotification;
import com.garmin.android.command.ServiceProvider;

/**
 * Connects the head-up display driver to the HUD device on a thread of its own, and stops it.
 */
public final class HudService {

    /** Connects the HUD unless the driver already runs; the notification (may be null) follows its state. */
    public static void start(Context context, final HardwareNotification notification) {
        final com.garmin.android.command.HudService service = ServiceProvider.getService();
        if (service.isRunning()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    service.connect(DeviceProvider.getDevice(), notification);
                } catch (Exception e) {
                    // no HUD reachable: navigation goes on without it
                }
            }
        }, "HudConnect").start();
    }

    public static void stop() {
        com.garmin.android.command.HudService service = ServiceProvider.getService();
        if (service.isRunning()) {
            service.stop();
        }
    }
}
