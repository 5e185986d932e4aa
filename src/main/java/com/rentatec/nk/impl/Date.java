/*
 * Decodes an NK_Date reply from three ints, read in order and passed to the constructor in that
 * same order.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_Date;

import java.io.DataInputStream;
import java.io.IOException;

public class Date implements ResultFactory<NK_Date> {
  public static ResultFactory<NK_Date> factory = new Date();
  
  public Date() {}
  
  @Override
  public NK_Date create(ClientControl control, DataInputStream in)
                        throws IOException {
    return new NK_Date(in.readInt(), in.readInt(), in.readInt());
  }
}
