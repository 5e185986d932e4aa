/*
 * Builds and at once posts an alert notification with the given ticker and message that cancels
 * itself on tap, alerts only once with lights and a vibration pattern, and opens the service
 * notification intent made by createPendingServiceIntent with type.
 */
package com.briroto.android.ui;

import com.briroto.android.hal.BrirotoService;
import com.briroto.android.lib.Debug;

class AlertNotification extends BaseNotification {

    AlertNotification(NotificationProvider provider, String ticker, String message, int type) {
        super(provider);
        try {
            tickerText = ticker;
            icon = provider.resourceGateway.getDrawable(12);
            when = System.currentTimeMillis();
            flags |= FLAG_AUTO_CANCEL | FLAG_ONLY_ALERT_ONCE;
            defaults |= DEFAULT_LIGHTS;
            contentIntent = NotificationProvider.createPendingServiceIntent(provider.service, BrirotoService.getServiceNotificationIntent(provider.service), type);

            vibrate = new long[]{0, 50, 30, 50, 70, 50, 30, 50};
            updateContent((String) tickerText, message);
            provider.getNotificationManager().notify(notificationId, this);
        } catch (Exception e) {
            // Errors are logged, not thrown.
            Debug.ex(e, false);
        }
    }
}
