package com.rentatec.nk.iface;

/**
 * Where a serializer writes to.
 */
public interface NK_IOutputStream {

    public boolean write(byte[] data);
}
