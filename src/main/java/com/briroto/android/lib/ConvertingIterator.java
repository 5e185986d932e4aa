/*
 * Wraps a source iterator and applies the converter to each element only when next is called,
 * converting lazily in the same way as the matching enumeration wrapper.
 */
package com.briroto.android.lib;

import java.util.Iterator;

final class ConvertingIterator implements Iterator {
    //=========================================================================
    // Private Members
    //=========================================================================

    private java.util.Iterator iterator;
    /**
     * Raw type: element types are not checked at compile time, so the converter must accept
     * whatever the source iterator yields.
     */
    private Converter converter;

    //=========================================================================
    // Owner
    //=========================================================================

    final ConvertingArray owner; /* the array this iterator belongs to */

    //=========================================================================
    // Constructor / Destructor
    //=========================================================================

    public ConvertingIterator(ConvertingArray owner, java.util.Iterator iterator, Converter converter) {
        this.owner = owner;
        this.iterator = iterator;
        this.converter = converter;
    }

    //=========================================================================
    // Iterator Interface
    //=========================================================================

    public final boolean hasNext() {
        return iterator.hasNext();
    }

    public final Object next() {
        return converter.convert(iterator.next());
    }

    /**
     * Neither throws nor calls the source iterator's remove, so the element stays in the source
     * and the caller gets no signal.
     */
    public final void remove() {
        // Removal is not supported.
    }
}
