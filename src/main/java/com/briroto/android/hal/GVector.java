/*
 * Adapts java.util.Vector to the SDK's GArray interface: at and length map onto elementAt and
 * size, and clone returns the typed copy.
 */
package com.briroto.android.hal;

import com.briroto.android.core.GArray;

import java.util.Collection;
import java.util.Vector;

public class GVector<T> extends Vector<T> implements GArray<T>
{
    public GVector()
    {
        super();
    }

    public GVector(int capacity)
    {
        super(capacity);
    }

    public GVector(Collection<? extends T> items)
    {
        super(items);
    }

    public T at(int index)
    {
        return elementAt(index);
    }

    public int length()
    {
        return size();
    }

    /**
     * Vector.removeRange is protected; this override makes it public, dropping the elements from
     * fromIndex up to but not including toIndex.
     */
    public void removeRange(int fromIndex, int toIndex)
    {
        super.removeRange(fromIndex, toIndex);
    }

    @SuppressWarnings("unchecked")
    public GVector<T> clone()
    {
        return (GVector<T>) super.clone();
    }
}
