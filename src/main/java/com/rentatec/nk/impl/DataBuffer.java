/*
 * Proxies a remote data buffer for writing: both writeData forms send method 0 with the bytes as
 * the argument and unbox the server's Boolean reply.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_IDataBuffer;
import com.rentatec.nk.iface.NK_WaitState;

public class DataBuffer extends ObjectBase implements NK_IDataBuffer {
  public static ResultFactory<DataBuffer> factory = new Factory();
  
  private static Method<Boolean> writeData = new Method<>(0, BooleanFactory.factory);
  
  public DataBuffer() {}
  
  @Override
  public int getClassId() {
    return InterfaceId.IF_DATABUFFER.ordinal();
  }

  @Override
  public NK_WaitState waitForData(int timeout) {
    return null;
  }

  @Override
  public int readData(byte[] buffer) {
    return 0;
  }

  @Override
  public boolean suspend(boolean pause) {
    return false;
  }

  @Override
  public boolean writeData(byte[] data) {
    ArgumentList args = new ArgumentList();
    args.add(data);
    return writeData.query(this, args).booleanValue();
  }

  /**
   * Sends only the first numBytes bytes of buffer, so a partly filled scratch array can be passed;
   * DataSensor passes its 32-byte array with the count it just read.
   */
  public boolean writeData(byte[] buffer, int numBytes) {
    ArgumentList args = new ArgumentList();
    args.add(buffer, numBytes);
    return writeData.query(this, args).booleanValue();
  }
  
  private static class Factory extends ObjectFactory<DataBuffer> {
    @Override
    public DataBuffer create() {
      return new DataBuffer();
    }
  }
}
