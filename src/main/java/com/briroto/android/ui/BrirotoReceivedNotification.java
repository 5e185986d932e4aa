/*
 * Posts an auto-cancelling notification titled with the sending user's nickname, built through the
 * compatibility builder rather than the inherited Notification fields, so updateContent and those
 * fields are not involved.
 */
package com.briroto.android.ui;

import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.briroto.android.api.GUserTicket;
import com.briroto.android.api.R;
import com.briroto.android.hal.BrirotoService;

class BrirotoReceivedNotification extends BaseNotification {

    BrirotoReceivedNotification(NotificationProvider provider, GUserTicket ticket) {
        super(provider);
        Intent intent = BrirotoService.getServiceNotificationIntent(provider.service);
        PendingIntent pendingIntent = NotificationProvider.createPendingServiceIntent(provider.service, intent, 1);
        // setLocalOnly keeps the notification from being bridged to other devices; the tap goes
        // through the service notification intent made with code 1.
        builder = new NotificationCompat.Builder(provider.service)
                .setContentTitle(ticket.getUser().getNickname())
                .setContentText(provider.service.getString(R.string.briroto_was_received))
                .setLocalOnly(true)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.notification_received);
        // Posting under the inherited notificationId lets the base remove() cancel this
        // notification too.
        NotificationManagerCompat.from(provider.service).notify(notificationId, builder.build());
    }

    private NotificationCompat.Builder builder;
}
