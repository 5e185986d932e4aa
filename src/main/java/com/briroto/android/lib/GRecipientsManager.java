package com.briroto.android.lib;

import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GInvite;
import com.briroto.android.core.GArray;

public interface GRecipientsManager
{
    GArray<GInvite> getRecipients();
    GArray<GInvite> getRecipients(String startsWith);
    boolean hasRecipient(GInvite invite);
    void addRecipient(GInvite invite);
    void removeRecipient(int index);
    void start(GBriroto briroto);
    void stop();
}
