/*
 * Extends the handoff provider with sending tagged data, optionally persisted.
 */
package com.briroto.android.lib;

import com.briroto.android.core.GPrimitive;

interface HandoffSender extends GHandoffProviderPrivate
{
    void send(String tag, GPrimitive data, boolean persist);
}
