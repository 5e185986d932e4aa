/*
 * Wraps a source enumeration and converts each element with the given converter only when it is
 * requested, so nothing is converted ahead of time and each call to nextElement converts afresh.
 */
package com.briroto.android.lib;

final class ConvertingEnumeration implements java.util.Enumeration {
    //=========================================================================
    // Private Members
    //=========================================================================

    private java.util.Enumeration enumeration;
    /**
     * Raw types here mean element types are not checked at compile time; the converter must accept
     * whatever the source enumeration yields.
     */
    private Converter converter;

    //=========================================================================
    // Owner
    //=========================================================================

    final ConvertingArray owner; /* the array this enumeration belongs to */

    //=========================================================================
    // Constructor / Destructor
    //=========================================================================

    public ConvertingEnumeration(ConvertingArray owner, java.util.Enumeration enumeration, Converter converter) {
        this.owner = owner;
        this.enumeration = enumeration;
        this.converter = converter;
    }

    //=========================================================================
    // Enumeration Interface
    //=========================================================================

    public final boolean hasMoreElements() {
        return enumeration.hasMoreElements();
    }

    public final Object nextElement() {
        // Conversion runs on every call, so two passes over the same source call the converter
        // twice per element.
        return converter.convert(enumeration.nextElement());
    }
}
