/*
 * Iterator that yields objects through next and starts over through rewind.
 */
package com.rentatec.nk.iface;

public interface NK_IObjectIterator<T> extends NK_IObject {

    public T next();

    public boolean rewind();
}
