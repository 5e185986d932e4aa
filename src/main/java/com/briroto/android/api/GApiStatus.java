package com.briroto.android.api;

public interface GApiStatus
{
    boolean checkStatus(GApiStatusListener listener);
}
