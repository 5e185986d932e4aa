/*
 * Read-only indexed array of objects, together with its element count.
 */
package com.rentatec.nk.iface;

public interface NK_IObjectArray<T> extends NK_IObject {

    public T getArrayObject(int index);

    public int getCount();
}
