package com.briroto.android.lib;

import com.briroto.android.core.GCommon;

/**
 * Same match and load methods as GContentProvider, plus registration of providers.
 */
public interface GContentResolver
{
    GCommon load(GUri u);
    boolean isMatches(GUri u);
    void registerProvider(GContentProvider provider);
    void stop();
}
