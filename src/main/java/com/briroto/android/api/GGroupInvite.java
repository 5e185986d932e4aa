package com.briroto.android.api;

public interface GGroupInvite
{
    GInvite getInvite();
    String getGroupName();
}
