/*
 * A sequence read by length, enumeration or last element.
 */
package com.briroto.android.core;

import java.util.Enumeration;

public interface GList<T> extends Iterable<T>
{
    int length();
    Enumeration<T> elements();
    T getLast();
}
