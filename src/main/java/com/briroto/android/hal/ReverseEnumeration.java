/*
 * Adapts a ListIterator into an Enumeration that walks backwards using hasPrevious and previous.
 * The caller must pass an iterator positioned at the end, for example
 * list.listIterator(list.size()); an iterator positioned at 0 yields nothing.
 */
package com.briroto.android.hal;

import java.util.Enumeration;
import java.util.ListIterator;

final class ReverseEnumeration<T> implements Enumeration<T>
{
    ///// Enumeration Interface Methods ///////////////////////////////////////////////////////////////////////////////////////////////

    public final boolean hasMoreElements()
    {
        return m_iter.hasPrevious();
    }

    public final T nextElement()
    {        
        // Calling this past the first element makes previous() throw NoSuchElementException, as
        // the Enumeration contract expects.
        return m_iter.previous();
    }

    ///// Fields //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    private ListIterator<T> m_iter;

    ///// Constructor /////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    
    public ReverseEnumeration(ListIterator<T> iter)
    {
        m_iter = iter;
    }
}
