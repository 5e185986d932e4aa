/*
 * Base type for kernel objects: discard, plus int class and object ids.
 */
package com.rentatec.nk.iface;

public interface NK_IObject {

    public void discard();

    public int getClassId();

    public int getObjectId();
}
