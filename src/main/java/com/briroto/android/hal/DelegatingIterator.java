package com.briroto.android.hal;

import java.util.Iterator;

/**
 * An {@link Iterator} implementation that delegates to another iterator
 * and makes it unmodifiable.
 */
final class DelegatingIterator<T> implements Iterator<T>
{
    private Iterator<T> mDelegate;

    public DelegatingIterator(Iterator<T> delegate)
    {
        mDelegate = delegate;
    }

    @Override
    public final boolean hasNext()
    {
        return mDelegate.hasNext();
    }

    @Override
    public final T next()
    {
        return mDelegate.next();
    }

    /**
     * Does nothing, so elements can never be removed from the delegate through this iterator.
     */
    @Override
    public final void remove()
    {
    }
}
