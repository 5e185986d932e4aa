/*
 * Receives messages for a listener between start, which also takes a timestamp, and stop.
 */
package com.briroto.android.hal;

import com.briroto.android.core.GCommon;

public interface GSmsReceiver extends GCommon
{
    void start(long timestamp, GMessageListener listener);
    void stop();
}
