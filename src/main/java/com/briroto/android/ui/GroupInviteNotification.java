/*
 * An alert notification with fixed group-invitation ticker and click-to-view text, passing 2 as
 * its intent type.
 */
package com.briroto.android.ui;

import com.briroto.android.api.R;

class GroupInviteNotification extends AlertNotification {

    GroupInviteNotification(NotificationProvider provider) {
        super(provider, provider.service.getString(R.string.group_invitation_was_received), provider.service.getString(R.string.click_to_view), 2);
    }
}
