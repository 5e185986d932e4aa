package com.briroto.android.lib;

import com.briroto.android.core.GArray;
import com.briroto.android.hal.GVector;

import java.util.Enumeration;
import java.util.Iterator;

/** This class allows for the convenient conversion of one array into another.
 * The conversion is done on the fly each time an element is accessed.
 */
final class ConvertingArray<FROM,TO> implements GArray<TO> {
    //=========================================================================
    // Private Members
    //=========================================================================

    private GArray<FROM> source;
    /**
     * Called on every access with no caching, so reading the same index twice converts twice.
     */
    private Converter<FROM,TO> converter;

    //=========================================================================
    // Constructor / Destructor
    //=========================================================================

    /** Public constructor where the application can supply the source array and the converter instance.
     *
     * @param source The {@link GArray} holding objects of FROM type.
     * @param converter The converter implementation which can convert FROM objects to TO objects.
     */
    public ConvertingArray(GArray<FROM> source, Converter<FROM,TO> converter) {
        this.source = source;
        this.converter = converter;
    }

    //=========================================================================
    // GArray Interface
    //=========================================================================

    public final int length() {
        // Mirrors the source, so changes to the source show up here.
        return source.length();
    }

    public final TO at(int index) {
        return converter.convert(source.at(index));
    }

    public final Enumeration<TO> elements() {
        // Reads the source lazily; each element is converted only when it is fetched.
        return new ConvertingEnumeration(this, source.elements(), converter);
    }

    /**
     * The result is a plain vector of converted elements, detached from both the source and the
     * converter.
     */
    public final GArray<TO> clone() {
        // Create a new list big enough to hold the elements we're cloning.
        int count = source.length();
        GVector<TO> listCloneConverted = new GVector<TO>(count);

        // Copy each element into new list but converted.
        for(int ii = 0; ii < count; ++ii) {
            FROM object = source.at(ii);
            listCloneConverted.addElement(converter.convert(object));
        }

        // Return new list.
        return listCloneConverted;
    }

    public final Iterator<TO> iterator() {
        return new ConvertingIterator(this, source.iterator(), converter);
    }
}
