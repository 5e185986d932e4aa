/*
 * Posts a notification for a received request titled with the requester's nickname that opens the
 * service notification intent on tap, and adds a wearable action, with a background image, that
 * sends the service a request intent built from the underlying ticket.
 */
package com.briroto.android.ui;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.briroto.android.api.GUserTicket;
import com.briroto.android.api.R;
import com.briroto.android.hal.BrirotoService;
import com.briroto.android.lib.GTicketPrivate;

class RequestReceivedNotification extends BaseNotification {

    RequestReceivedNotification(NotificationProvider provider, GUserTicket ticket) {
        super(provider);
        // The cast requires the wrapped ticket to be a GTicketPrivate; any other type throws
        // ClassCastException out of the constructor, as nothing here catches it.
        GTicketPrivate ticketPrivate = (GTicketPrivate) ticket.getTicket();
        Intent intent = BrirotoService.getServiceNotificationIntent(provider.service);
        PendingIntent pendingIntent = NotificationProvider.createPendingServiceIntent(provider.service, intent, 3);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(provider.service)
                .setContentTitle(ticket.getUser().getNickname())
                .setContentText(provider.service.getString(R.string.request_was_received))
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.notification_received);
        NotificationCompat.WearableExtender wearableExtender = new NotificationCompat.WearableExtender();
        Intent replyIntent = BrirotoService.getServiceRequestIntent(provider.service, ticketPrivate);
        // The request code is the provider's counter at this moment, already one past this
        // notification's own id, and FLAG_CANCEL_CURRENT replaces any pending intent with that
        // same code.
        PendingIntent replyPendingIntent = PendingIntent.getService(provider.service, provider.notificationId, replyIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationCompat.Action action = new NotificationCompat.Action.Builder(R.drawable.glogo_v2, provider.service.getString(R.string.reply_with_a_briroto), replyPendingIntent).build();
        wearableExtender.addAction(action).setBackground(BitmapFactory.decodeResource(provider.service.getResources(), R.drawable.bg_wru));
        wearableExtender.extend(notificationBuilder);
        NotificationManagerCompat.from(provider.service).notify(notificationId, notificationBuilder.build());
    }
}
