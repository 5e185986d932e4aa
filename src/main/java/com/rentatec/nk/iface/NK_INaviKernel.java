/*
 * Root object of one kernel, returned by NK_Factory.createNaviKernel. Its getters reach settings,
 * notifier, serializer, data managers, GPS receiver, guidance, search factory, POI catalog,
 * drawing, traffic, audio and diagnostics. Its create methods return route calculators, target
 * lists, targets for a location, and data buffers sized by an int. getLastError reads the last
 * error, and country info is looked up by code and vehicle type.
 */
package com.rentatec.nk.iface;

public interface NK_INaviKernel extends NK_IObject {

    public NK_IError getLastError();

    public boolean CheckContentBySupplier(String supplier);

    public NK_ISettings getSettings();

    public NK_IProductInformation getProductInformation();

    public NK_INotifier getNotifier();

    public NK_ISerializer getSerializer();

    public NK_IDynamicDataManager getDynamicDataManager();

    public NK_IExtDataManager getExtDataManager();

    public NK_IGpsReceiver getGpsReceiver();

    public NK_IRouteCalculator createRouteCalculator();

    public NK_IRouteGuidance getRouteGuidance();

    public NK_ILocationSearchFactory getLocationSearchFactory();

    public NK_IPoiCatalog getPoiCatalog();

    public NK_IDrawingEngine getDrawingEngine();

    public NK_ITrafficManager getTrafficManager();

    public NK_IAudioSystem getAudioSystem();

    public NK_IDiagnostics getDiagnostics();

    public NK_ICountryInfo getCountryInfo(String countryCode, NK_VehicleType vehicleType);

    public NK_ITargetList createTargetList();

    public NK_ITarget createTarget(NK_ILocation location);

    public NK_IDataBuffer createDataBuffer(int size);
}
