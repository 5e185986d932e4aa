package com.briroto.android.hal.gms.common;

///  Why a Play Services client could not connect.
public abstract class ConnectionResult
{
    public abstract int getErrorCode();
}
