/*
 * Exposes a country's driving rules as a remote object. Each getter sends its numbered method,
 * with the speed category as the argument for the two speed-limit queries, and converts the reply
 * with the factory named on that method. The static Method fields are shared by every instance,
 * and the object passed to query supplies the target. The nested factory lets replies that name
 * this class create fresh instances.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_ICountryInfo;
import com.rentatec.nk.iface.NK_Speed;
import com.rentatec.nk.iface.NK_SpeedCategory;

public class CountryInfo extends ObjectBase implements NK_ICountryInfo {
  public static ResultFactory<CountryInfo> factory = new Factory();
  
  /**
   * Ids 0 to 12 must match the server's numbering of this interface, and each factory decides how
   * the reply is read, here as a Speed record.
   */
  private static Method<NK_Speed> getSpeedLimit = new Method<>(0, Speed.factory);
  private static Method<NK_Speed> getSpeedLimitOverweight = new Method<>(1, Speed.factory);
  private static Method<Float> getWeightThreshold = new Method<>(2, FloatFactory.factory);
  private static Method<Float> getDrinkDriveLimit = new Method<>(3, FloatFactory.factory);
  private static Method<Boolean> safetyVest = new Method<>(4, BooleanFactory.factory);
  private static Method<Boolean> daytimeRunningLights = new Method<>(5, BooleanFactory.factory);
  private static Method<Boolean> fireExtinguisher = new Method<>(6, BooleanFactory.factory);
  private static Method<Boolean> towRope = new Method<>(7, BooleanFactory.factory);
  private static Method<Boolean> replacementBulb = new Method<>(8, BooleanFactory.factory);
  private static Method<Boolean> firstAidKit = new Method<>(9, BooleanFactory.factory);
  private static Method<Boolean> breakdownTriangle = new Method<>(10, BooleanFactory.factory);
  private static Method<Boolean> mobilePhoneBan = new Method<>(11, BooleanFactory.factory);
  private static Method<String> getAdditionalText = new Method<>(12, StringFactory.factory);
  
  public CountryInfo() {}
  
  @Override
  public int getClassId() {
    return InterfaceId.IF_COUNTRYINFO.ordinal();
  }

  @Override
  public NK_Speed getSpeedLimit(NK_SpeedCategory speedCat) {
    ArgumentList args = new ArgumentList();
    args.add(speedCat);
    return getSpeedLimit.query(this, args);
  }

  @Override
  public NK_Speed getSpeedLimitOverweight(NK_SpeedCategory speedCat) {
    ArgumentList args = new ArgumentList();
    args.add(speedCat);
    return getSpeedLimitOverweight.query(this, args);
  }

  @Override
  public float getWeightThreshold() {
    // The Float reply is unboxed, so if query returned null, this line would throw
    // NullPointerException.
    return getWeightThreshold.query(this).floatValue();
  }

  @Override
  public float getDrinkDriveLimit() {
    return getDrinkDriveLimit.query(this).floatValue();
  }

  /**
   * Each flag query sends no arguments and unboxes the Boolean reply.
   */
  @Override
  public boolean safetyVest() {
    return safetyVest.query(this).booleanValue();
  }

  @Override
  public boolean daytimeRunningLights() {
    return daytimeRunningLights.query(this).booleanValue();
  }

  @Override
  public boolean fireExtinguisher() {
    return fireExtinguisher.query(this).booleanValue();
  }

  @Override
  public boolean towRope() {
    return towRope.query(this).booleanValue();
  }

  @Override
  public boolean replacementBulb() {
    return replacementBulb.query(this).booleanValue();
  }

  @Override
  public boolean firstAidKit() {
    return firstAidKit.query(this).booleanValue();
  }

  @Override
  public boolean breakdownTriangle() {
    return breakdownTriangle.query(this).booleanValue();
  }

  @Override
  public boolean mobilePhoneBan() {
    return mobilePhoneBan.query(this).booleanValue();
  }

  @Override
  public String getAdditionalText() {
    return getAdditionalText.query(this);
  }
  
  /**
   * Supplies ObjectFactory with a new, blank CountryInfo; the rest of creating an instance from a
   * reply is inherited.
   */
  private static class Factory extends ObjectFactory<CountryInfo> {
    @Override
    public CountryInfo create() {
      return new CountryInfo();
    }
  }
}
