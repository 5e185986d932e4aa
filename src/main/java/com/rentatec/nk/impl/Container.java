/*
 * Gives a content element the container view: the child count and each child are fetched from the
 * server through shared, numbered Method objects, and children are decoded by ContentFactory.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_IContainer;
import com.rentatec.nk.iface.NK_IContentElement;
import com.rentatec.nk.iface.NK_IContentVisitor;

public class Container extends ContentElement implements NK_IContainer {
  private static Method<Integer> getCount = new InvariantMethod<>(0, IntegerFactory.factory);
  private static Method<ContentElement> getElement = new Method<>(1, ContentFactory.factory);
  
  @Override
  public int getClassId() {
    return InterfaceId.IF_CONTAINER.ordinal();
  }

  @Override
  public boolean accept(NK_IContentVisitor v) {
    return v.visit(this);
  }

  @Override
  public int getCount() {
    return getCount.query(this).intValue();
  }

  @Override
  public NK_IContentElement getElement(int index) {
    // The index is the single argument; the reply goes through ContentFactory, so an object id of
    // zero comes back as null.
    ArgumentList args = new ArgumentList();
    args.add(index);
    return getElement.query(this, args);
  }
}
