package com.briroto.android.hal;

import java.util.Iterator;

/**
 * Forces iterators to be read-only.
 */
final class ReadOnlyIterator<T> implements Iterator<T>
{
    /**
     * Create a new read-only iterator from an existing iterator.
     *
     * @param other Other iterator to make read-only.
     */
    public ReadOnlyIterator(Iterator<T> other)
    {
        // Save off the pertinent information.
        delegate = other;
    }

    //! Iterator.
    @Override
    public final boolean hasNext()
    {
        return delegate.hasNext();
    }

    //! Iterator.
    @Override
    public final T next()
    {
        // remove() below does nothing and throws nothing, so a caller sees no error and the
        // backing collection is unchanged.
        return delegate.next();
    }

    //! Iterator.
    @Override
    public final void remove()
    {
        // Does nothing.  Make the iterator "read-only".
    }

    // Other iterator.
    private Iterator<T> delegate;
}
