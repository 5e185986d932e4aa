/*
 * Decodes an NK_Distance reply as an int value, followed by an int that indexes the
 * NK_MeasurementUnit constants in declaration order, which the constructor caches once.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_Distance;
import com.rentatec.nk.iface.NK_MeasurementUnit;

import java.io.DataInputStream;
import java.io.IOException;

public class Distance implements ResultFactory<NK_Distance> {
  public static ResultFactory<NK_Distance> factory = new Distance();

  private NK_MeasurementUnit[] units;
  
  public Distance() {
    units = NK_MeasurementUnit.values();
  }
  
  @Override
  public NK_Distance create(ClientControl control, DataInputStream in)
                            throws IOException {
    return new NK_Distance(in.readInt(), units[in.readInt()]);
  }
}
