/*
 * Data sensor that is filled by writing bytes, either as a whole array or as a buffer with a byte
 * count.
 */
package com.rentatec.nk.iface;

public interface NK_IDataBuffer extends NK_IDataSensor, NK_IObject {

    public boolean writeData(byte[] data);

    public boolean writeData(byte[] buffer, int numBytes);
}
