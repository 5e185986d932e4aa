/*
 * Content provider base that matches a URI by comparing its scheme with the one a subclass sets
 * through setScheme.
 */
package com.briroto.android.lib;

import com.briroto.android.hal.Helpers;

abstract class SchemeContentProvider implements GContentProvider
{
    private String scheme;

    protected final void setScheme(String scheme)
    {
        this.scheme = scheme;
    }

    //  Overridden methods (GContentProvider)
    //--------------------------------------------------------------------------

    @Override
    public boolean isMatches(GUri u)
    {
        // Until setScheme runs, scheme is null and the comparison uses that null.
        return Helpers.safeEquals(scheme, u.getScheme());
    }

    /**
     * Nothing to release by default; subclasses can override this.
     */
    @Override
    public void stop()
    {
    }
}
