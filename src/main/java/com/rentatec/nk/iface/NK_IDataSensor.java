package com.rentatec.nk.iface;

/**
 * A source of data (GPS, traffic) that the kernel reads through a data buffer.
 */
public interface NK_IDataSensor {

    public NK_WaitState waitForData(int timeout);

    public int readData(byte[] buffer);

    public boolean suspend(boolean pause);
}
