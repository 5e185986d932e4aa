/*
 * Forwards display-element management to a remote object. Adding an element by name returns an int
 * hint, which removeDisplayElement and setVisibility take back to address that element. Every call
 * sends a fixed method id from 0 to 6 with its arguments in order and unboxes the reply, and a
 * nested factory creates blank instances.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_IDisplayElementsManager;

public class DisplayElementsManager extends ObjectBase implements NK_IDisplayElementsManager {
  public static ResultFactory<DisplayElementsManager> factory = new Factory();
  
  /**
   * addDisplayElement is the only method here whose reply is an Integer; all the others read a
   * Boolean.
   */
  private static Method<Integer> addDisplayElement = new Method<>(0, IntegerFactory.factory);
  private static Method<Boolean> removeDisplayElement = new Method<>(1, BooleanFactory.factory);
  private static Method<Boolean> removeAll = new Method<>(2, BooleanFactory.factory);
  private static Method<Boolean> setVisibility = new Method<>(3, BooleanFactory.factory);
  private static Method<Boolean> resetCustomElementsVisibility = new Method<>(4, BooleanFactory.factory);
  private static Method<Boolean> initCustomElements = new Method<>(5, BooleanFactory.factory);
  private static Method<Boolean> advancedAutoCustomElementsVisibility = new Method<>(6, BooleanFactory.factory);
  
  public DisplayElementsManager() {}
  
  @Override
  public int getClassId() {
    return InterfaceId.IF_DISPLAYELEMENTSMANAGER.ordinal();
  }

  @Override
  public int addDisplayElement(String name) {
    ArgumentList args = new ArgumentList();
    args.add(name);
    return addDisplayElement.query(this, args).intValue();
  }

  @Override
  public boolean removeDisplayElement(int hint) {
    // Takes a hint that addDisplayElement returned earlier.
    ArgumentList args = new ArgumentList();
    args.add(hint);
    return removeDisplayElement.query(this, args).booleanValue();
  }

  @Override
  public boolean removeAll() {
    return removeAll.query(this).booleanValue();
  }

  @Override
  public boolean setVisibility(int hint, boolean visible) {
    // The hint goes first, then the visibility flag.
    ArgumentList args = new ArgumentList();
    args.add(hint);
    args.add(visible);
    return setVisibility.query(this, args).booleanValue();
  }

  @Override
  public boolean resetCustomElementsVisibility() {
    return resetCustomElementsVisibility.query(this).booleanValue();
  }

  @Override
  public boolean initCustomElements(String antoher) {
    // The parameter name is used as it stands; its string is the only argument to method 5.
    ArgumentList args = new ArgumentList();
    args.add(antoher);
    return initCustomElements.query(this, args).booleanValue();
  }

  @Override
  public boolean advancedAutoCustomElementsVisibility() {
    return advancedAutoCustomElementsVisibility.query(this).booleanValue();
  }
  
  private static class Factory extends ObjectFactory<DisplayElementsManager> {
    @Override
    public DisplayElementsManager create() {
      return new DisplayElementsManager();
    }
  }
}
