/*
 * Variant of the append endpoint that posts to the append_diagnostics path. Body serialization,
 * success handling and cancel come from AppendDataEndpoint unchanged, and shouldAdd returns 0 so
 * each request goes alone.
 */
package com.briroto.android.lib;

import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;

final class DiagnosticsEndpoint extends AppendDataEndpoint
{
    public DiagnosticsEndpoint(
        GBrirotoPrivate briroto,
        String ticketId,
        GPrimitive data)
    {
        // Uses the constructor without a key map, leaving _dataMap null.
        super(briroto, ticketId, data);
    }

    //=========================================================================
    // AppendDataEndpoint Interface
    //=========================================================================

    @Override
    public final int shouldAdd(GApiEndpoint other)
    {
        // Don't allow anything else to be added...
        return 0;
    }

    @Override
    public final boolean url(StringBuilder sb)
    {
        sb.append("tickets/append_diagnostics");
        boolean allowed = !Helpers.isEmpty(_ticketId);
        if (allowed) {
            sb.append("?ids=");
            sb.append(_ticketId);
        }
        return allowed;
    }
}
