/*
 * Loader for GUri values that tells whether it matches one and loads it as a GCommon.
 */
package com.briroto.android.lib;

import com.briroto.android.core.GCommon;

public interface GContentProvider
{
    boolean isMatches(GUri u);
    void stop();
    GCommon load(GUri u);
}
