/*
 * Kernel and map version and build strings, the map units, a feature check by name, and an
 * expiration date looked up by fingerprint.
 */
package com.rentatec.nk.iface;

public interface NK_IProductInformation extends NK_IObject {

    public String getNaviKernelVersion();

    public String getBuildNumber();

    public String getBuildTime();

    public String getChangelist();

    public String getMapVersion();

    public String getMapSupplier();

    public NK_IObjectArray<NK_IMapUnit> getMapUnits();

    public boolean supports(String feature);

    public NK_Date getExpirationDate(String fingerprint);
}
