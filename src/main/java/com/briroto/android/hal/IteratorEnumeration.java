package com.briroto.android.hal;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * Forces iterators to be an enumeration.
 */
final class IteratorEnumeration<T> implements Enumeration<T>
{
    /**
     * Create a new enumerator from an existing iterator.
     *
     * @param other Other iterator to consume.
     */
    public IteratorEnumeration(Iterator<T> other)
    {
        // Save off the pertinent information.
        iterator = other;
    }

    //! Enumeration.
    @Override
    public final boolean hasMoreElements()
    {
        return iterator.hasNext();
    }

    //! Enumeration.
    @Override
    public final T nextElement()
    {
        // Shares the wrapped iterator, so advancing either one advances both. Past the end this
        // throws like Iterator.next().
        return iterator.next();
    }

    // Iterator.
    private Iterator<T> iterator;
}
