package com.briroto.android.lib;

import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GInvite;

/**
 * Takes invites as recipients, between start and stop.
 */
public interface GRecipientsManager
{
    void addRecipient(GInvite invite);
    void start(GBriroto briroto);
    void stop();
}
