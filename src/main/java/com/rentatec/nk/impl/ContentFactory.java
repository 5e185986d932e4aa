/*
 * Decodes a content element from a reply stream: one type byte that indexes the InterfaceId
 * constants, then an object id. The matching element class is created, bound to that id and the
 * client control, and then reads its own fields from the same stream.
 */
package com.rentatec.nk.impl;

import java.io.DataInputStream;
import java.io.IOException;

public class ContentFactory implements ResultFactory<ContentElement> {
  public static ResultFactory<ContentElement> factory = new ContentFactory();
  
  private InterfaceId[] types;
  
  public ContentFactory() {
    types = InterfaceId.values();
  }
  
  @Override
  public ContentElement create(ClientControl control, DataInputStream in)
                               throws IOException {
    ContentElement c = null;
    int type = in.read();
    int objectId = in.readInt();
    // An object id of zero means no element: the type byte is still consumed, and null is
    // returned.
    if (objectId != 0) {
      switch (types[type]) {
      case IF_CONTAINER:
        c = new Container();
        break;
        
      case IF_IMAGEELEMENT:
        c = new ImageElement();
        break;
        
      case IF_TABLE:
        c = new Table();
        break;  
       
      case IF_TEXTELEMENT:
        c = new TextElement();
        break;

      default:
        throw new IOException("Invalid content element type");
      }
      c.init(objectId, control);
      c.parse(in);
    }
    return c;
  }
}
