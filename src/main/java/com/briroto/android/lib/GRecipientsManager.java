package com.briroto.android.lib;

import com.briroto.android.api.*;
import com.briroto.android.core.*;
import com.briroto.android.hal.*;
import com.briroto.android.lib.*;
import com.briroto.android.lib.json.*;
import com.briroto.android.lite.*;
import java.util.Enumeration;
import java.util.Iterator;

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
