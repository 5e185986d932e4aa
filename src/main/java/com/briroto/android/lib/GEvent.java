/*
 * A deliverable event whose one method, send, takes the GBriroto host.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GBriroto;

public interface GEvent
{
    void send(GBriroto host);
}
