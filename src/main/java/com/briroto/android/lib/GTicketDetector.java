/*
 * An event listener whose work is bounded by start and stop calls.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GEventListener;

public interface GTicketDetector extends GEventListener
{
    void start();
    void stop();
}
