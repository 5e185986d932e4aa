/*
 * Reports whether there is a network error.
 */
package com.briroto.android.api;

public interface GNetworkManager extends GEventSink
{
    boolean isNetworkError();
}
