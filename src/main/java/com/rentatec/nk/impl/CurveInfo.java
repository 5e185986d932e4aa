/*
 * Wraps a remote curve description whose only query, method 0, returns the traffic-sign image
 * decoded by Image.factory; the nested factory creates blank instances for replies.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_ICurveInfo;
import com.rentatec.nk.iface.NK_IImage;

public class CurveInfo extends ObjectBase implements NK_ICurveInfo {
  public static ResultFactory<CurveInfo> factory = new Factory();
  
  private static Method<Image> getTrafficSign = new Method<>(0, Image.factory);
  
  public CurveInfo() {}
  
  @Override
  public int getClassId() {
    return InterfaceId.IF_CURVEINFO.ordinal();
  }

  @Override
  public NK_IImage getTrafficSign() {
    return getTrafficSign.query(this);
  }

  private static class Factory extends ObjectFactory<CurveInfo> {
    @Override
    public CurveInfo create() {
      return new CurveInfo();
    }
  }
}
