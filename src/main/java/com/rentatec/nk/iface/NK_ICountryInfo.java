/*
 * Driving rules for one country, obtained from NK_INaviKernel.getCountryInfo with a country code
 * and vehicle type. It holds speed limits per speed category, a second set for overweight
 * vehicles, float weight and drink-drive figures, boolean equipment and rule flags, and free text.
 */
package com.rentatec.nk.iface;

public interface NK_ICountryInfo extends NK_IObject {

    public NK_Speed getSpeedLimit(NK_SpeedCategory speedCategory);

    public NK_Speed getSpeedLimitOverweight(NK_SpeedCategory speedCategory);

    public float getWeightThreshold();

    public float getDrinkDriveLimit();

    public boolean fireExtinguisher();

    public boolean breakdownTriangle();

    public boolean replacementBulb();

    public boolean firstAidKit();

    public boolean towRope();

    public boolean safetyVest();

    public boolean mobilePhoneBan();

    public boolean daytimeRunningLights();

    public String getAdditionalText();
}
