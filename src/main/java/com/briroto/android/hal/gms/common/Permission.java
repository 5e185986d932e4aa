package com.briroto.android.hal.gms.common;

///  Permissions that Play Services features need.
public class Permission
{
    public static final String ACTIVITY_RECOGNITION = "com.google.android.gms.permission.ACTIVITY_RECOGNITION";
}
