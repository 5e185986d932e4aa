package com.rentatec.navigator_select.hmi.hud;

import android.content.Context;

import com.garmin.android.bluetooth.ConnectionProvider;
import com.garmin.android.command.DeviceProvider;
import com.garmin.android.command.HardwareNotification;
import com.garmin.android.command.HudDevice;
import com.garmin.android.command.Notification;
import com.garmin.android.command.ServiceProvider;
import com.garmin.android.navigation.guidance.DistanceInfo;
import com.garmin.android.navigation.guidance.SchematicInfo;
import com.garmin.android.navigation.guidance.SpeedInfo;
import com.rentatec.navigator_select.hmi.NaviApp;
import com.rentatec.navigator_select.hmi.NavigationState;

import java.util.Observable;
import java.util.Observer;

/**
 * Connects the head-up display driver to the HUD device on a thread of its own, and stops it.
 * Following the guidance state, it starts the HUD when guidance starts (if the HUD is switched
 * on) and sends it the speed, the next manoeuvre and its distance as guidance advances.
 */
public final class HudService {

    /** Sends the guidance state to the HUD once it has connected. */
    private static final HardwareNotification connection = new HardwareNotification() {
        @Override
        public void hardwareStatus(DeviceStatus status, StatusReason reason) {
            if (status == DeviceStatus.DEVICE_CONNECTED || status == DeviceStatus.DEVICE_RECONNECTED) {
                sendSpeed(NavigationState.getInstance());
                sendAdvice(NavigationState.getInstance());
            }
        }

        @Override
        public void clientDeviceFound(Notification device) {
        }

        @Override
        public void clientDeviceUpdated(Notification device) {
        }
    };

    /** The observer of {@link NavigationState}: 1 guidance start or stop, 2 advice, 3 position. */
    public static final Observer guidance = new Observer() {
        @Override
        public void update(Observable state, Object code) {
            final NavigationState navigation = (NavigationState) state;
            final Context context = NaviApp.getAppContext();
            if (Integer.valueOf(1).equals(code) && navigation.isGuidanceActive() && HudPreferences.isHudEnabled(context)
                    && HudPreferences.getHudMode(context) != HudPreferences.HudMode.NONE) {
                start(context, null);
            } else if (Integer.valueOf(2).equals(code)) {
                sendAdvice(navigation);
            } else if (Integer.valueOf(3).equals(code)) {
                sendSpeed(navigation);
            }
        }
    };

    /**
     * Connects the HUD of the chosen connection unless the driver already runs; the notification
     * (null: the guidance state is sent on connecting) follows its state. Over Wi-Fi the HUD is
     * reached at the address setting.
     */
    public static void start(final Context context, final HardwareNotification notification) {
        final com.garmin.android.command.HudService service = ServiceProvider.getService();
        if (service.isRunning()) {
            return;
        }
        final boolean bluetooth = HudPreferences.getHudMode(context) == HudPreferences.HudMode.BLUETOOTH;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final HudDevice device = bluetooth ? ConnectionProvider.getConnection(context) : DeviceProvider.getDevice();
                    if (!bluetooth) {
                        final Notification address = new Notification();
                        address.setTitle("HUD");
                        address.setSubtitle(HudPreferences.getAddress(context));
                        device.setDevice(address);
                    }
                    service.connect(device, notification != null ? notification : connection);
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

    private static void sendSpeed(NavigationState navigation) {
        if (navigation.getSpeed() != null) {
            ServiceProvider.getService().sendMessage(new SpeedInfo(navigation.getSpeed(), null, false));
        }
    }

    private static void sendAdvice(NavigationState navigation) {
        if (navigation.getAdvice() != null) {
            ServiceProvider.getService().sendMessage(new SchematicInfo(navigation.getAdvice().getSchematicView()));
            ServiceProvider.getService().sendMessage(new DistanceInfo(navigation.getDistanceToAdvice(), false));
        }
    }
}
