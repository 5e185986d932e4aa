/*
 * Event sink with start and stop bound to a GBrirotoPrivate.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GEventSink;

public interface GMessageCenter extends GEventSink
{
    void start(GBrirotoPrivate briroto);
    void stop();
}
