/*
 * Joins a user, a ticket and an invite.
 */
package com.briroto.android.api;

public interface GUserTicket
{
    GInvite getInvite();
    GTicket getTicket();
    GUser getUser();
}
