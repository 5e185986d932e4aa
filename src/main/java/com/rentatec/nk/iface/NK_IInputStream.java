package com.rentatec.nk.iface;

/**
 * Where a serializer reads from; read fills the whole buffer or returns false.
 */
public interface NK_IInputStream {

    public boolean read(byte[] buffer);
}
