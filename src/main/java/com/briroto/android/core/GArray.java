/*
 * An indexed, read-only sequence.
 */
package com.briroto.android.core;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * Because it extends Iterable, it works in a for-each loop as well as through at and length.
 */
public interface GArray<T> extends Iterable<T>
{
    T at(int index);
    int length();
    Enumeration<T> elements();
    Iterator<T> iterator();
    GArray<T> clone();
}
