/*
 * A callback that carries one flag saying whether the API status is ok.
 */
package com.briroto.android.api;

public interface GApiStatusListener
{
    void statusUpdated(boolean ok);
}
