/*
 * A LinkedList that also satisfies GList.
 */
package com.briroto.android.hal;

import com.briroto.android.core.GList;

import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedList;

public class GLinkedList<T> extends LinkedList<T> implements GList<T>
{
    /**
     * Enumerates the live list through its iterator, so changing the list while enumerating fails
     * just as iteration would.
     */
    public Enumeration<T> elements()
    {
        return Collections.enumeration(this);
    }

    public int length()
    {
        return size();
    }
}
