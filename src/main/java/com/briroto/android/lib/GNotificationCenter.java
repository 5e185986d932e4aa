/*
 * Event sink that handles JSON payloads, with an optional address, and syncs or skips syncs by an
 * int flags value.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GEventSink;

public interface GNotificationCenter extends GEventSink
{
    void handle(String json);
    void handle(String json, String address);
    void setActive(boolean active);
    void skipSync(int flags);
    void start(GBrirotoPrivate briroto);
    void stop();
    void sync(int flags);
}
