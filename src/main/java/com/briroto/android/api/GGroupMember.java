/*
 * Joins a member's user to that member's ticket.
 */
package com.briroto.android.api;

public interface GGroupMember
{
    GTicket getTicket();
    GUser getUser();
}
