package com.briroto.android.api;

import com.briroto.android.api.*;
import com.briroto.android.core.*;
import com.briroto.android.hal.*;
import com.briroto.android.lib.*;
import com.briroto.android.lib.json.*;
import com.briroto.android.lite.*;
import java.util.Enumeration;
import java.util.Iterator;

public interface GHistoryManager
{
    GArray<GTicket> getTickets();
    GTicket findTicketByInviteCode(String code);
    GTicket findTicketByTicketId(String id);
    boolean anyActive(boolean allowInvites);
    boolean isSynced();
    void simulateAddedEvents(GEventListener listener);
}
