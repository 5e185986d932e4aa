/*
 * Answers whether a given invite can be sent.
 */
package com.briroto.android.api;

public interface GApplicationsManager
{
    boolean canSend(GInvite invite);
}
