/*
 * Each instance takes the next id from the provider's counter and uses it to post and cancel
 * itself, while updateContent keeps the last non-null title and text and reapplies both with the
 * current content intent.
 */
package com.briroto.android.ui;

import android.app.Notification;

class BaseNotification extends Notification {

    protected final int notificationId;
    protected String title;
    protected String text;

    public BaseNotification(NotificationProvider provider) {
        super();
        this.provider = provider;
        // Post-increment, so consecutive instances get distinct ids.
        notificationId = provider.notificationId++;
    }

    public void remove() {
        provider.getNotificationManager().cancel(notificationId);
    }

    protected void updateContent(String contentTitle, String contentText) {
        if (contentTitle != null) {
            title = contentTitle;
        }
        if (contentText != null) {
            text = contentText;
        }
        setLatestEventInfo(provider.service, title, text, contentIntent);
    }

    final NotificationProvider provider;
}
