/*
 * Attaches to the engine, supplies the API key and can be reset.
 */
package com.briroto.android.lib;

import com.briroto.android.core.GCommon;

interface SessionHolder extends GCommon
{
    void attach(GBrirotoPrivate briroto);
    String getApiKey();
    void reset();
}
