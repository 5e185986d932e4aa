/*
 * Decides for each ticket whether that ticket should be monitored.
 */
package com.briroto.android.api;

public interface GXoAListener
{
    boolean shouldMonitorTicket(GTicket ticket);
}
