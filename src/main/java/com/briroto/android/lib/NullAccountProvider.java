/*
 * An account provider that does nothing: listener and cancel calls are ignored, and create returns
 * false.
 */
package com.briroto.android.lib;

/*package*/ final class NullAccountProvider implements GAccountProvider
{
    @Override
    public final void setAccountListener(GAccountImportListener listener)
    {
    }

    @Override
    public final boolean create(String resource)
    {
        return false;
    }

    @Override
    public void cancel()
    {
    }
}
