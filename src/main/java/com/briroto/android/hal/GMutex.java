/*
 * A lock whose block call is paired with a later unblock call.
 */
package com.briroto.android.hal;

public interface GMutex
{
    void block();
    void unblock();
}
