/*
 * Exposes an invite's identity, link and view statistics through getters only.
 */
package com.briroto.android.lite;

public interface GInviteLite
{
    int getType();
    String getName();
    String getAddress();
    String getUrl();
    long getCreatedTime();
    long getLastViewTime();
    int getViewers();
}
