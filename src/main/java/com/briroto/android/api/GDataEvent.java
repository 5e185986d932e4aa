/*
 * One data event: its property rows and the ticket it belongs to.
 */
package com.briroto.android.api;

import com.briroto.android.core.GArray;

public interface GDataEvent
{
    GArray<GDataRow> getProperties();
    GTicket getTicket();
}
