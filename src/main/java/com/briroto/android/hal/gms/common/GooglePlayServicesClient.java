package com.briroto.android.hal.gms.common;

///  A client of Play Services; each supported library version has its own.
public class GooglePlayServicesClient
{
}
