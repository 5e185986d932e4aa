/*
 * Posts a notification for a ticket with a non-empty id, registers itself as that ticket's
 * listener, and cancels the notification when the ticket reports a matching event. Tapping sends
 * the service an expire action and dismissing sends a clear action, each carrying the ticket id
 * and this notification's id.
 */
package com.briroto.android.ui;

import android.content.Intent;

import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GTicket;
import com.briroto.android.api.R;
import com.briroto.android.hal.BrirotoService;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.Debug;

class ArrivedNotification extends BaseNotification implements GEventListener {

    ArrivedNotification(NotificationProvider provider, GTicket ticket, long when) {
        super(provider);
        try {
            String ticketId = ticket.getId();
            // With an empty id nothing is registered or posted.
            if (!Helpers.isEmpty(ticketId)) {
                ticket.addListener(this);

                tickerText = provider.service.getText(R.string.arrived_at_destination);
                icon = provider.resourceGateway.getDrawable(10);
                this.when = when;
                flags |= FLAG_AUTO_CANCEL | FLAG_ONLY_ALERT_ONCE;
                defaults |= DEFAULT_LIGHTS;

                Intent expireIntent = new Intent(provider.service, BrirotoService.class);
                // The action string embeds the ticket id and notificationId as JSON;
                // notificationId is already set by the base constructor at this point.
                expireIntent.setAction("{\"GLYMPSE_ACTION\":\"expire\",\"tid\":\"" + ticketId + "\",\"nid\":" + notificationId + "}");
                contentIntent = NotificationProvider.createPendingServiceIntent(provider.service, expireIntent, 4);

                Intent clearIntent = new Intent(provider.service, BrirotoService.class);
                clearIntent.setAction("{\"GLYMPSE_ACTION\":\"clear\",\"tid\":\"" + ticketId + "\",\"nid\":" + notificationId + "}");
                deleteIntent = NotificationProvider.createPendingServiceIntent(provider.service, clearIntent, 4);

                updateContent((String) tickerText, provider.service.getString(R.string.click_to_expire));
                vibrate = new long[]{0, 50, 30, 50, 70, 50, 30, 50};
                provider.getNotificationManager().notify(notificationId, this);
            }
        } catch (Exception e) {
            Debug.ex(e, false);
        }
    }

    @Override
    public void eventsOccurred(GBriroto briroto, int type, int code, Object extra) {
        // Only events of type 4 with bit 2 set in code remove the listener and cancel the
        // notification; extra is cast to the ticket, and any failure there is swallowed.
        if (4 == type) {
            if ((code & 2) != 0) {
                try {
                    ((GTicket) extra).removeListener(this);
                    remove();
                } catch (Throwable t) {
                }
            }
        }
    }
}
