/*
 * Decodes an NK_Coordinates reply as two floats, read in order and passed to the constructor in
 * that same order.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_Coordinates;

import java.io.DataInputStream;
import java.io.IOException;

public class Coordinates implements ResultFactory<NK_Coordinates> {
  public static ResultFactory<NK_Coordinates> factory = new Coordinates();
  
  public Coordinates() {}
  
  @Override
  public NK_Coordinates create(ClientControl control, DataInputStream in)
                               throws IOException {
    return new NK_Coordinates(in.readFloat(), in.readFloat());
  }
}
